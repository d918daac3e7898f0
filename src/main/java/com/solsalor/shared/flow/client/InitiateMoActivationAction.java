package com.solsalor.shared.flow.client;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

public class InitiateMoActivationAction extends BaseAction {

    /**
     * Keys read by the Map constructor.
     */
    public static final String PARAM_SMS_PREFIX = "prefix";
    public static final String PARAM_SMS_DESTINATION = "dest";

    // Parameters

    // Required

    // Prefix of the MO activation SMS
    public String smsPrefix;

    // Destination of the MO activation SMS
    public String smsDestination;

    public InitiateMoActivationAction() {
    }

    /**
     * Creates an instance of this action with the given required parameters.
     * @param smsPrefix the SMS prefix
     * @param smsDestination the SMS destination
     */
    public InitiateMoActivationAction(String smsPrefix, String smsDestination) {
        this.smsPrefix = smsPrefix;
        this.smsDestination = smsDestination;
    }

    /**
     * Creates an instance of this action from map of parameters.
     * @param parameters map of parameters. the map might be null!
     */
    public InitiateMoActivationAction(Map<String, String> parameters) {
        // A null map or a missing key leaves the field null; writeUTF rejects null, so such an
        // instance must be filled in before encoding.
        if (parameters != null) {
            smsPrefix = parameters.get(PARAM_SMS_PREFIX);
            smsDestination = parameters.get(PARAM_SMS_DESTINATION);
        }
    }

    @Override
    public final Integer getId() {
        return IId.ACTION_INITIATE_MO_ACTIVATION;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_2_0;
    }

    // Required

    @Override
    public void encode(final DataOutputStream stream) throws IOException {
        // Prefix is written before destination, and decode reads them in the same order.
        stream.writeUTF(smsPrefix);
        stream.writeUTF(smsDestination);
    }

    @Override
    public void decode(final DataInputStream stream) throws IOException {
        smsPrefix = stream.readUTF();
        smsDestination = stream.readUTF();
    }
}

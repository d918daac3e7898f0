/*
 * Server action that carries a consumer id and a channel id in two forms. The first is the binary
 * stream through encode and decode. The second is a string parameter map through offerParameters
 * and acceptParameters, keyed "a" and "b". requiresGET returns true, and both fields can also be
 * filled from the memory store by acceptMemory.
 */
package com.solsalor.sdk.billing.flow.operator.server;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.communication.IParametersAware;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.core.IMemoryAware;
import com.solsalor.shared.flow.server.ServerAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FinishOperatorIdentificationAction extends ServerAction implements IMemoryAware, IParametersAware {

    /**
     * Short map keys used by offerParameters and acceptParameters; the two methods must use the
     * same keys.
     */
    private static final String PARAM_CONSUMER_ID = "a";
    private static final String PARAM_CHANNEL_ID  = "b";

    public String               consumerId;
    public int                  channelId;

    public FinishOperatorIdentificationAction() {

    }

    @Override
    public Integer getId() {
        return IId.ACTION_FINISH_OPERATOR_IDENTIFICATION;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_4_75;
    }

    @Override
    public void acceptMemory(IMemory memory) {
        consumerId = memory.getStringValue(IId.STRING_VALUE_CONSUMER_ID).getValue();
        // getValue returns an Integer that is unboxed into the int field, so a null value throws
        // NullPointerException.
        channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID).getValue();
    }

    @Override
    public void encode(DataOutputStream output) throws IOException {
        output.writeUTF(consumerId);
        output.writeInt(channelId);
    }

    @Override
    public void decode(DataInputStream input) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        consumerId = input.readUTF();
        channelId = input.readInt();
    }

    @Override
    public boolean requiresGET() {
        return true;
    }

    @Override
    public void acceptParameters(Map<String, String> parameters) {
        consumerId = valueToString(parameters.get(PARAM_CONSUMER_ID));
        // Integer.valueOf throws NumberFormatException unless the "b" value is a decimal int. For
        // example, "42" becomes 42, which offerParameters turns back into "42".
        channelId = Integer.valueOf(valueToString(parameters.get(PARAM_CHANNEL_ID)));
    }

    @Override
    public Map<String, String> offerParameters() {
        // Initial capacity 2 matches the two entries put below. A null consumerId is stored as a
        // null map value.
        Map<String, String> parameters = new HashMap<String, String>(2);
        parameters.put(PARAM_CONSUMER_ID, consumerId);
        parameters.put(PARAM_CHANNEL_ID, String.valueOf(channelId));
        return parameters;
    }

}

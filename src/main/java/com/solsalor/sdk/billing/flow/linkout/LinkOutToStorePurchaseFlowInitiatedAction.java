package com.solsalor.sdk.billing.flow.linkout;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.server.ServerAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A {@link LinkOutToStorePurchaseFlowInitiatedAction} initiates a linkout to store purchase flow or more precisely notifies
 * the server that this has been initiated.
 * 
 */
public class LinkOutToStorePurchaseFlowInitiatedAction extends ServerAction {

    /**
     * The action carries no fields. Its id alone tells the server that the flow started, so
     * nothing is written.
     */
    @Override
    public void encode(DataOutputStream output) throws IOException {
        // Intentionally left empty
    }

    /**
     * Reads nothing, matching encode. Adding a field means changing both methods, in the same
     * order.
     */
    @Override
    public void decode(DataInputStream input) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        // Intentionally left empty
    }

    @Override
    public Integer getId() {
        return IId.ACTION_LINKOUT_TO_STORE_PURCHASE_FLOW_INITIATED;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_4_98;
    }

}

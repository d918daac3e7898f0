/*
 * Client action with no payload that signals a successful purchase through its identifier alone.
 * encode and decode are both empty, so they stay symmetric. Its minimum product version is
 * V_3_4_88.
 */
package com.solsalor.sdk.billing.flow.operator.client;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PurchaseSuccessAction extends BaseAction {

    public PurchaseSuccessAction() {

    }

    @Override
    public Integer getId() {
        return IId.ACTION_PURCHASE_SUCCESS;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_4_88;
    }

    /**
     * Nothing is written here, and decode reads nothing, so the two methods add no bytes to the
     * stream.
     */
    @Override
    public void encode(DataOutputStream output) throws IOException {
        // Intentionally left empty
    }

    @Override
    public void decode(DataInputStream input) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        // Intentionally left empty
    }

}

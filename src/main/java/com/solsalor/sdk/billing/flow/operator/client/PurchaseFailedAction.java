/*
 * Client action that reports why a purchase failed. The PurchaseResult is sent as its ordinal int,
 * and decode maps that int back through PurchaseResult.from. The wire meaning therefore depends on
 * the declaration order of the enum constants.
 */
package com.solsalor.sdk.billing.flow.operator.client;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PurchaseFailedAction extends BaseAction {

    public PurchaseResult purchaseResult;

    public PurchaseFailedAction() {

    }

    @Override
    public Integer getId() {
        return IId.ACTION_PURCHASE_FAILED;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_4_88;
    }

    @Override
    public void encode(DataOutputStream output) throws IOException {
        // The ordinal is written, so reordering or inserting PurchaseResult constants changes the
        // meaning of values already sent. For example, 3 means UNKNOWN_CUSTOMER.
        output.writeInt(purchaseResult.ordinal());
    }

    @Override
    public void decode(DataInputStream input) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        final int id = input.readInt();
        // An id at or above the number of constants, such as 9, decodes to UNKNOWN instead of
        // throwing.
        purchaseResult = PurchaseResult.from(id);
    }

}

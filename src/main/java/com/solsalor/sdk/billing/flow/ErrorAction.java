/*
 * Wire message carrying a billing failure: one of three error kinds, the item type involved and a
 * message.
 */
package com.solsalor.sdk.billing.flow;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ErrorAction extends BaseAction {

    /**
     * Sent by ordinal, so reordering the constants or inserting one in the middle changes what
     * existing peers decode.
     */
    public static enum BillingError {
        NETWORK_ERROR, AUTH_ERROR, BILLING_NOT_AVAILABLE
    }

    public BillingError error;
    public String itemType;
    public String message;
    
    @Override
    public final Integer getId() {
        return IId.ACTION_SDK_ERROR;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_3_3;
    }

    public ErrorAction() {

    }

    public ErrorAction(BillingError error, String itemType, String message) {
        this.error = error;
        this.itemType = itemType;
        this.message = message;
    }
    
    @Override
    public void encode(DataOutputStream dos) throws IOException {
        // error must be set; a null error throws NullPointerException when ordinal() is called.
        dos.writeInt(error.ordinal());
        dos.writeUTF(itemType);
        dos.writeUTF(message);
    }

    @Override
    public void decode(DataInputStream dis) throws IOException {
        // Maps the ordinal back to a constant, e.g. 1 gives AUTH_ERROR; a value outside 0..2
        // throws ArrayIndexOutOfBoundsException.
        error = BillingError.values()[dis.readInt()];
        itemType = dis.readUTF();
        message = dis.readUTF();
    }

}

/*
 * Server action that reports a purchase result for a ticket id. It adds only that int after the
 * sdk name and properties that DigitalWalletServerAction writes first.
 */
package com.solsalor.sdk.billing.flow.digitalwallet.server;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DeliverPurchaseResultAction extends DigitalWalletServerAction {

    public int purchaseTicketId;

    @Override
    public Integer getId() {
        return IId.ACTION_SDK_DELIVER_PURCHASE_RESULT;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_4_78;
    }

    @Override
    protected void encodeChild(DataOutputStream dataOutputStream) throws IOException {
        // The only field added after the base prefix; decodeChild must read exactly one int.
        dataOutputStream.writeInt(purchaseTicketId);
    }

    @Override
    protected void decodeChild(DataInputStream dataInputStream) throws IOException {
        purchaseTicketId = dataInputStream.readInt();
    }
}

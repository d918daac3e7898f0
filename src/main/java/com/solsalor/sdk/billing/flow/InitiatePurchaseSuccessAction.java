/*
 * The payload is a single purchase ticket id. encode writes it as one big-endian int, and decode
 * reads it back in the same position.
 */
package com.solsalor.sdk.billing.flow;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.server.ServerAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Reports a successful purchase initiation to the server.
 */
public class InitiatePurchaseSuccessAction extends ServerAction {

    public int purchaseTicketId;

    @Override
    public final Integer getId() {
        return IId.ACTION_SDK_INITIATE_PURCHASE_SUCCESS;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_4_5;
    }

    public InitiatePurchaseSuccessAction() {
    }

    /**
     * Sets the ticket id directly. The no-argument constructor leaves it at 0 until decode fills
     * it.
     */
    public InitiatePurchaseSuccessAction(int purchaseTicketId) {
        this.purchaseTicketId = purchaseTicketId;
    }

    public InitiatePurchaseSuccessAction(Map<String, String> actionParameters) {
    }

    @Override
    public void encode(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeInt(purchaseTicketId);
    }

    @Override
    public void decode(DataInputStream dataInputStream) throws IOException {
        purchaseTicketId = dataInputStream.readInt();
    }
}

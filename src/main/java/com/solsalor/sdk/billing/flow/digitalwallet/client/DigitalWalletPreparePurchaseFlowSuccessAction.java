package com.solsalor.sdk.billing.flow.digitalwallet.client;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;
import com.solsalor.shared.flow.TranscodableHashMap;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DigitalWalletPreparePurchaseFlowSuccessAction extends BaseAction {
    /**
     * Final, so decode fills this existing map rather than replacing it.
     */
    public final TranscodableHashMap purchaseFlowProperties = new TranscodableHashMap();

    public int purchaseTicketId;

    /**
     * Leaves purchaseTicketId at 0 until decode fills it.
     */
    @SuppressWarnings("UnusedDeclaration")
    public DigitalWalletPreparePurchaseFlowSuccessAction() {
    }

    public DigitalWalletPreparePurchaseFlowSuccessAction(int purchaseTicketId) {
        this.purchaseTicketId = purchaseTicketId;
    }

    @Override
    public Integer getId() {
        return IId.ACTION_DIGITAL_WALLET_PREPARE_PURCHASE_FLOW_SUCCESS;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_4_78;
    }

    @Override
    public void encode(DataOutputStream dataOutputStream) throws IOException {
        // The ticket id comes before the properties map, and decode reads the two in this same
        // order.
        dataOutputStream.writeInt(purchaseTicketId);
        purchaseFlowProperties.encode(dataOutputStream);
    }

    @Override
    public void decode(DataInputStream dataInputStream) throws IOException {
        purchaseTicketId = dataInputStream.readInt();
        purchaseFlowProperties.decode(dataInputStream);
    }
}

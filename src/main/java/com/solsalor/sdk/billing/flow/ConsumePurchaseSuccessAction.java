/*
 * Deprecated reply confirming that a purchase was consumed. It carries the consumer id, channel
 * id, token and sdk tag copied from the ConsumePurchaseAction it is built from. Its wire layout is
 * those four fields in that order, without the confirmed flag that the request carries.
 */
package com.solsalor.sdk.billing.flow;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

@Deprecated
public class ConsumePurchaseSuccessAction extends BaseAction {

    public String consumerId;

    public Integer channelId;

    public String purchaseToken;

    public String sdk = "unknown";
    
    public ConsumePurchaseSuccessAction() {
    }
    
    /**
     * Copies the four values from the request. channelId must be non-null by the time encode runs,
     * because writeInt unboxes it.
     */
    public ConsumePurchaseSuccessAction(ConsumePurchaseAction consumePurchaseAction) {
        this.consumerId = consumePurchaseAction.consumerId;
        this.channelId = consumePurchaseAction.channelId;
        this.purchaseToken = consumePurchaseAction.purchaseToken;
        this.sdk = consumePurchaseAction.sdk;
    }
    
    @Override
    public Integer getId() {
        return IId.ACTION_SDK_CONSUME_PURCHASE_SUCCESS;
    }

	@Override
	public ProductVersion getSupportedMinimumProductVersion() {
		return ProductVersion.V_3_4_0;
	}

    @Override
    public void encode(DataOutputStream dos) throws IOException {
        dos.writeUTF(consumerId);
        dos.writeInt(channelId);
        dos.writeUTF(purchaseToken);
        dos.writeUTF(sdk);

    }

    @Override
    public void decode(DataInputStream dis) throws IOException, ClassNotFoundException,
            InstantiationException, IllegalAccessException {
        consumerId = dis.readUTF();
        channelId = dis.readInt();
        purchaseToken = dis.readUTF();
        sdk = dis.readUTF();
    }

}

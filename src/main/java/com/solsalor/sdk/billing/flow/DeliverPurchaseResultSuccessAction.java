/*
 * Wire message reporting a successful purchase: item type, order id, developer item id, time,
 * state, payload and token. For peers at V_3_4_78 or later it also carries the sdk tag. Field
 * order is shared by encode and decode.
 */
package com.solsalor.sdk.billing.flow;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DeliverPurchaseResultSuccessAction extends BaseAction {

    public String itemType;

    public String orderId;

    public String developerItemId;

    public long purchaseTime;

    public String purchaseState;

    public String developerPayload;

    public String token;

    public String sdk;

    @Override
    public Integer getId() {
		return IId.ACTION_SDK_DELIVER_PURCHASE_RESULT_SUCCESS;
    }

	@Override
	public ProductVersion getSupportedMinimumProductVersion() {
		return ProductVersion.V_3_4_0;
	}

    @Override
    public void encode(DataOutputStream dos) throws IOException {
        dos.writeUTF(itemType);
        dos.writeUTF(orderId);
        dos.writeUTF(developerItemId);
        dos.writeLong(purchaseTime);
        dos.writeUTF(purchaseState);
        // A null payload is sent as an empty string because writeUTF cannot take null.
        dos.writeUTF(developerPayload == null ? "" : developerPayload);
        dos.writeUTF(token);
        // sdk comes last and is version-gated; decode uses the same test, so for older peers sdk
        // stays null.
        if (getContext().getProductVersion().isEqualOrGreaterThan(ProductVersion.V_3_4_78)) {
            dos.writeUTF(sdk);
        }
    }

    @Override
    public void decode(DataInputStream dis) throws IOException, ClassNotFoundException,
            InstantiationException, IllegalAccessException {
        itemType = dis.readUTF();
        orderId = dis.readUTF();
        developerItemId = dis.readUTF();
        purchaseTime = dis.readLong();
        purchaseState = dis.readUTF();
        developerPayload = dis.readUTF();
        // Reverses the mapping in encode: "" becomes null and "abc" is kept. As a result, an empty
        // payload and a missing payload both arrive as null.
        developerPayload = "".equals(developerPayload) ? null : developerPayload;
        token = dis.readUTF();
        if (getContext().getProductVersion().isEqualOrGreaterThan(ProductVersion.V_3_4_78)) {
            sdk = dis.readUTF();
        }
    }

}

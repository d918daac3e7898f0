/*
 * Wire message holding one purchase record for a cache: item type, order and item ids, purchase
 * time, state, developer payload, token and provider. encode and decode share one field order, and
 * the provider is exchanged only when the context's product version is V_3_4_78 or later.
 */
package com.solsalor.sdk.billing.flow;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;
import com.solsalor.util.StringUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AddPurchaseToCacheAction extends BaseAction {

    private String itemType;
    private String orderId;
    private String itemId;
    private long purchaseTime;
    private String purchaseState;
    private String developerPayload;
    private String token;
    private String provider;

    public AddPurchaseToCacheAction() {
    }

    public AddPurchaseToCacheAction(String itemType, String orderId, String itemId,
                                    long purchaseTime, String purchaseState, String developerPayload, String token,
                                    String provider) {
        this.itemType = itemType;
        this.orderId = orderId;
        this.itemId = itemId;
        this.purchaseTime = purchaseTime;
        this.purchaseState = purchaseState;
        this.developerPayload = developerPayload;
        this.token = token;
        this.provider = provider;
    }

    @Override
    public void encode(DataOutputStream dos) throws IOException {
        dos.writeUTF(itemType);
        dos.writeUTF(orderId);
        dos.writeUTF(itemId);
        dos.writeLong(purchaseTime);
        dos.writeUTF(purchaseState);
        // Only the payload is passed through coerceToEmptyIfNull before writing; the other strings
        // go straight to writeUTF, which throws NullPointerException on null, so they must be set.
        dos.writeUTF(StringUtil.coerceToEmptyIfNull(developerPayload));
        dos.writeUTF(token);
        // Older peers get the record without a provider; decode skips it under the same test,
        // leaving provider null.
        if (getContext().getProductVersion().isEqualOrGreaterThan(ProductVersion.V_3_4_78)) {
            dos.writeUTF(provider);
        }
    }

    @Override
    public void decode(DataInputStream dis) throws IOException, ClassNotFoundException,
            InstantiationException, IllegalAccessException {

        itemType = dis.readUTF();
        orderId = dis.readUTF();
        itemId = dis.readUTF();
        purchaseTime = dis.readLong();
        purchaseState = dis.readUTF();
        // Kept exactly as read; unlike DeliverPurchaseResultSuccessAction, no string is mapped
        // back to null here.
        developerPayload = dis.readUTF();
        token = dis.readUTF();
        if (getContext().getProductVersion().isEqualOrGreaterThan(ProductVersion.V_3_4_78)) {
            provider = dis.readUTF();
        }
    }

    @Override
    public Integer getId() {
        return IId.ACTION_ADD_PURCHASE_TO_CACHE;
    }

	@Override
	public ProductVersion getSupportedMinimumProductVersion() {
		return ProductVersion.V_3_4_2;
	}

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getItemId() {
        return itemId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseState() {
        return purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getProvider() {
        return provider;
    }
}

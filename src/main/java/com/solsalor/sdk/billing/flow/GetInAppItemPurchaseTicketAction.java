/*
 * Server request that starts the purchase of one item. It sends the channel id, consumer id,
 * internal item id, developer payload and a subscription choice id, in that fixed order.
 * acceptMemory fills in the channel and consumer ids from shared memory; the caller sets the other
 * three fields.
 */
package com.solsalor.sdk.billing.flow;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.core.IMemoryAware;
import com.solsalor.shared.core.type.IntegerValue;
import com.solsalor.shared.flow.server.ServerAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

public class GetInAppItemPurchaseTicketAction extends ServerAction implements IMemoryAware {

    public int channelId;

    public String consumerId;

    public int internalItemId;
    
    public String developerPayload;
    
    public int subscriptionChoiseId;


    public GetInAppItemPurchaseTicketAction() {
    }

	/**
	 * Ignores its argument; the fields stay at their defaults (ints 0, strings null) until they
	 * are set.
	 */
	public GetInAppItemPurchaseTicketAction(Map<String, String> actionParameters) {
	}

	@Override
    public Integer getId() {
		return IId.ACTION_SDK_INITIATE_PURCHASE;
    }

	@Override
	public ProductVersion getSupportedMinimumProductVersion() {
		return ProductVersion.V_3_4_5;
	}

    @Override
    public void acceptMemory(IMemory memory) {
        // Looked up without a default, unlike the cached lookup below. A result of 0 or less falls
        // back to the cached channel id, which defaults to -1.
        channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID).getValue();
        if (channelId <= 0) {
            channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID_CACHED, IntegerValue.MINUS_ONE).getValue();
        }
        consumerId = memory.getStringValue(IId.STRING_VALUE_CONSUMER_ID).getValue();
    }

    @Override
    public void encode(DataOutputStream dos) throws IOException {
        dos.writeInt(channelId);
        dos.writeUTF(consumerId);
        dos.writeInt(internalItemId);
        // Written as is, with no null-to-empty mapping, so developerPayload must be non-null
        // before encode.
        dos.writeUTF(developerPayload);
        dos.writeInt(subscriptionChoiseId);
    }

    @Override
    public void decode(DataInputStream dis) throws IOException {
        channelId = dis.readInt();
        consumerId = dis.readUTF();
        internalItemId = dis.readInt();
        developerPayload = dis.readUTF();
        subscriptionChoiseId = dis.readInt();
    }
}

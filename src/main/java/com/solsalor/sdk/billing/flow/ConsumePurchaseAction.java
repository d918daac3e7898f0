/*
 * Server request to consume a purchase identified by its token, sent together with the consumer
 * id, the channel id and a tag naming the sdk. Before sending, acceptMemory fills in the consumer
 * and channel ids from shared memory. When the main channel id is missing or not positive, it
 * falls back to a cached channel id. equals and hashCode compare the four data fields but leave
 * out confirmed, so two requests that differ only in that flag count as equal.
 */
package com.solsalor.sdk.billing.flow;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.core.IMemoryAware;
import com.solsalor.shared.core.type.IntegerValue;
import com.solsalor.shared.core.type.StringValue;
import com.solsalor.shared.flow.server.ServerAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ConsumePurchaseAction extends ServerAction implements IMemoryAware {

    public String consumerId;

    public Integer channelId;

    public String purchaseToken;

    /**
     * Default tag used when no caller sets one; writeUTF needs a non-null value here.
     */
    public String sdk = "unknown";
    
    @Deprecated
    public boolean confirmed = true;
    
    @Override
    public Integer getId() {
        return IId.ACTION_SDK_CONSUME_PURCHASE;
    }

	@Override
	public ProductVersion getSupportedMinimumProductVersion() {
		return ProductVersion.V_3_4_0;
	}

    @Override
    public void encode(DataOutputStream dos) throws IOException {
        dos.writeUTF(consumerId);
        // channelId is an Integer unboxed here, so it must be set first, normally by acceptMemory
        // or decode.
        dos.writeInt(channelId);
        dos.writeUTF(purchaseToken);
        dos.writeUTF(sdk);
        dos.writeBoolean(confirmed);
    }

    @Override
    public void decode(DataInputStream dis) throws IOException, ClassNotFoundException,
            InstantiationException, IllegalAccessException {
        consumerId = dis.readUTF();
        channelId = dis.readInt();
        purchaseToken = dis.readUTF();
        sdk = dis.readUTF();
        confirmed = dis.readBoolean();
    }

    @Override
    public void acceptMemory(IMemory memory) {
        // StringValue.EMPTY is the fallback when memory holds no consumer id.
        consumerId = memory.getStringValue(IId.STRING_VALUE_CONSUMER_ID, StringValue.EMPTY)
                .getValue();
        channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID, IntegerValue.MINUS_ONE)
                .getValue();
        // 0 or the -1 default means there is no usable channel, so the cached value is tried next;
        // that value may itself come back as -1.
        if (channelId <= 0) {
            channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID_CACHED, IntegerValue.MINUS_ONE).getValue();
        }    
    }

	@Override
	public int hashCode() {
		// Uses the usual 31-multiplier hash over channelId, consumerId, purchaseToken and sdk,
		// which are the same fields equals checks.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((channelId == null) ? 0 : channelId.hashCode());
		result = prime * result
				+ ((consumerId == null) ? 0 : consumerId.hashCode());
		result = prime * result
				+ ((purchaseToken == null) ? 0 : purchaseToken.hashCode());
		result = prime * result + ((sdk == null) ? 0 : sdk.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so an instance of a subclass never equals an instance of
		// this class.
		if (getClass() != obj.getClass())
			return false;
		ConsumePurchaseAction other = (ConsumePurchaseAction) obj;
		if (channelId == null) {
			if (other.channelId != null)
				return false;
		} else if (!channelId.equals(other.channelId))
			return false;
		if (consumerId == null) {
			if (other.consumerId != null)
				return false;
		} else if (!consumerId.equals(other.consumerId))
			return false;
		if (purchaseToken == null) {
			if (other.purchaseToken != null)
				return false;
		} else if (!purchaseToken.equals(other.purchaseToken))
			return false;
		if (sdk == null) {
			if (other.sdk != null)
				return false;
		} else if (!sdk.equals(other.sdk))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "ConsumePurchaseAction [consumerId=" + consumerId
				+ ", channelId=" + channelId + ", purchaseToken="
				+ purchaseToken + ", sdk=" + sdk + "]";
	}
    
}

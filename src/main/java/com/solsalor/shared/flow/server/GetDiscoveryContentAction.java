/*
 * Requests content for a query, sending the query, the cached channel id and the consumer id.
 * acceptMemory fills the channel id, the consumer id and an optional timeout. encode and decode
 * move the three fields in the same fixed order.
 */
package com.solsalor.shared.flow.server;

import com.solsalor.shared.IId;
import com.solsalor.shared.IUIBlocker;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.core.IMemoryAware;
import com.solsalor.shared.core.type.IntegerValue;
import com.solsalor.util.StringUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GetDiscoveryContentAction extends ServerAction implements IMemoryAware, IUIBlocker {

	public String query;
	public Integer cachedChannelId;
	public String consumerId;
	
	@Override
	public final Integer getId() {
		return IId.ACTION_GET_DISCOVERY_CONTENT;
	}

	@Override
	public ProductVersion getSupportedMinimumProductVersion() {
		return ProductVersion.FIRST;
	}
	
	public GetDiscoveryContentAction() {
	}
	
	public GetDiscoveryContentAction(String query) {
		this.query = query;
	}
	
	@Override
	public void acceptMemory(IMemory memory) {
		this.cachedChannelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID_CACHED).getValue();
		this.consumerId = memory.getStringValue(IId.STRING_VALUE_CONSUMER_ID).getValue();
		IntegerValue timeout = memory.getIntegerValue(IId.INT_VALUE_DISCOVERY_TIMEOUT_SECONDS);
		// The inherited timeout is replaced only when memory holds a discovery timeout value;
		// otherwise it keeps whatever it already held.
		if (timeout != null) {
			this.timeout = timeout.getValue();
		}
	}
	
	@Override
	public void encode(DataOutputStream out) throws IOException {
		// A null query goes out as an empty string, because writeUTF cannot write null.
		out.writeUTF(StringUtil.coerceToEmptyIfNull(query));
		// writeInt unboxes cachedChannelId, so it must be set, normally by acceptMemory, before
		// encode runs.
		out.writeInt(cachedChannelId);
		out.writeUTF(consumerId);
	}

	@Override
	public void decode(DataInputStream in) throws IOException {
		this.query = in.readUTF();
		this.cachedChannelId = in.readInt();
		this.consumerId = in.readUTF();
	}

}

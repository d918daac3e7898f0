/*
 * Server request whose only payload is the channel id, taken from shared memory before sending.
 * acceptMemory reads the main channel id. When that is absent (default -1) or not positive, it
 * falls back to the cached one. encode and decode then exchange that single int.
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

public class GetFlexionKeyAction extends ServerAction implements IMemoryAware {
	
	public Integer channelId;

	@Override
	public void acceptMemory(IMemory memory) {
        channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID, IntegerValue.MINUS_ONE).getValue();
        // Covers both the -1 default and a stored 0; the cached lookup can still return -1.
        if (channelId <= 0) {
            channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID_CACHED, IntegerValue.MINUS_ONE).getValue();
        }
	}

	@Override
	public void encode(DataOutputStream dos) throws IOException {
		// Unboxes channelId, so acceptMemory or decode must have run first.
		dos.writeInt(channelId);
	}

	@Override
	public void decode(DataInputStream dis) throws IOException,
			ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		channelId = dis.readInt();
	}

	@Override
	public Integer getId() {
		return IId.ACTION_GET_FLEXION_KEY_ACTION;
	}

	@Override
	public ProductVersion getSupportedMinimumProductVersion() {
		return ProductVersion.V_3_4_17;
	}
	
}

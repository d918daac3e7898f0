/*
 * Asks whether an MO activation has completed for a consumer on a channel, and blocks the UI while
 * it runs. The wire layout is the int channelId, the UTF consumerId and the int attempts.
 * acceptMemory replaces both identifiers with stored values, while attempts is carried through the
 * stream unchanged.
 */
package com.solsalor.shared.flow.server;

import com.solsalor.shared.IId;
import com.solsalor.shared.IUIBlocker;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.core.IMemoryAware;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CheckMoActivationAction extends ServerAction implements IMemoryAware, IUIBlocker {

	public String consumerId;
	public Integer channelId;
	/**
	 * Defaults to 0, so encode can unbox it even when nothing sets it.
	 */
	public Integer attempts = 0;

	public CheckMoActivationAction() {
	}

	public CheckMoActivationAction(String consumerId, Integer channelId) {
		this.consumerId = consumerId;
		this.channelId = channelId;
	}

	@Override
	public final Integer getId() {
		return IId.ACTION_CHECK_MO_ACTIVATION;
	}

	@Override
	public ProductVersion getSupportedMinimumProductVersion() {
		return ProductVersion.V_3_2_0;
	}

	@Override
	public void acceptMemory(IMemory memory) {
		// These getters take no fallback, and they overwrite any values given to the constructor.
		this.channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID).getValue();
		this.consumerId = memory.getStringValue(IId.STRING_VALUE_CONSUMER_ID).getValue();
	}

	@Override
	public void encode(DataOutputStream dout) throws IOException {
		// A null channelId or attempts fails on unboxing with NullPointerException.
		dout.writeInt(channelId);
		dout.writeUTF(consumerId);
		dout.writeInt(attempts);
	}

	@Override
	public void decode(DataInputStream din) throws IOException {
		channelId = din.readInt();
		consumerId = din.readUTF();
		attempts = din.readInt();
	}
}

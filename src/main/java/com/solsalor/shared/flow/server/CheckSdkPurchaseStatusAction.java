/*
 * Polls the purchase status of an SDK subscription, blocking the UI, and is supported from
 * V_3_4_4. acceptMemory fills channelId, consumerId and subscriptionChoiseId from stored values.
 * The attempt counters and licenseTimeMillis are set by the caller or carried over from a decoded
 * instance, and stay 0 otherwise. The wire order puts the two attempt counters first, unlike the
 * declaration order.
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

public class CheckSdkPurchaseStatusAction extends ServerAction implements IMemoryAware , IUIBlocker {

	// Input
	public int channelId;
	public String consumerId;

	// Output
	public long licenseTimeMillis;

	// Algorithm Input
	public int requestAttempt;
	public int maxNumberOfRequestAttempts;
	
	// Hint
	public int subscriptionChoiseId;

	@Override
	public Integer getId() {
		return IId.ACTION_SDK_CHECK_PURCHASE_STATUS_ACTION;
	}

	@Override
	public ProductVersion getSupportedMinimumProductVersion() {
		return ProductVersion.V_3_4_4;
	}

	@Override
	public void acceptMemory(IMemory memory) {
		// The one-argument getters give no fallback value, and a null consumerId would later fail
		// in writeUTF.
		this.channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID).getValue();
		this.consumerId = memory.getStringValue(IId.STRING_VALUE_CONSUMER_ID).getValue();
		this.subscriptionChoiseId = memory.getIntegerValue(IId.INT_VALUE_SUBSCRIPTION_CHOICE_ID).getValue();
	}

	@Override
	public void encode(DataOutputStream dout) throws IOException {
		// The order is requestAttempt, maxNumberOfRequestAttempts, consumerId, channelId,
		// subscriptionChoiseId, licenseTimeMillis. decode must read exactly this sequence.
		dout.writeInt(requestAttempt);
		dout.writeInt(maxNumberOfRequestAttempts);
		dout.writeUTF(consumerId);
		dout.writeInt(channelId);
		dout.writeInt(subscriptionChoiseId);
		dout.writeLong(licenseTimeMillis);
	}

	@Override
	public void decode(DataInputStream din) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		// The counters are decoded first, mirroring encode, so a round trip keeps the attempt
		// state along with the license time.
		requestAttempt = din.readInt();
		maxNumberOfRequestAttempts = din.readInt();
		consumerId = din.readUTF();
		channelId = din.readInt();
		subscriptionChoiseId = din.readInt();
		licenseTimeMillis = din.readLong();
	}
}

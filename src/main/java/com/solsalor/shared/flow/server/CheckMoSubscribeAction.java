/*
 * Checks an MO subscription for a chosen offer, carrying channel, consumer, choice, unique id,
 * index bounds and a license time. It blocks the UI while running and is supported from the first
 * product version. encode and decode use the same fixed field order.
 */
package com.solsalor.shared.flow.server;

import com.solsalor.shared.IId;
import com.solsalor.shared.IUIBlocker;
import com.solsalor.shared.ProductVersion;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CheckMoSubscribeAction extends ServerAction implements IUIBlocker {

	public int channelId;
	public String consumerId;
	public String uniqueId;
	public int choiceId;
	public int index;
	public int maxIndex;
	public long licenseTimeMillis;
	
	@Override
	public final Integer getId() {
		return IId.ACTION_CHECK_MO_SUBSCRIBE;
	}

	@Override
	public ProductVersion getSupportedMinimumProductVersion() {
		return ProductVersion.FIRST;
	}

	public CheckMoSubscribeAction() {
	}

	/**
	 * choiceId comes before uniqueId here, unlike the field declarations. Swapping arguments of
	 * the same type compiles silently.
	 */
	public CheckMoSubscribeAction(int channelId, String consumerId, int choiceId, String uniqueId, int index, int maxIndex, long licenseTimeMillis) {
		this.channelId = channelId;
		this.consumerId = consumerId;
		this.choiceId = choiceId;
		this.uniqueId = uniqueId;
		this.index = index;
		this.maxIndex = maxIndex;
		this.licenseTimeMillis = licenseTimeMillis;
	}

	@Override
	public void encode(DataOutputStream dout) throws IOException {
		// Wire order is channelId, consumerId, choiceId, uniqueId, index, maxIndex,
		// licenseTimeMillis, which differs from the declaration order. decode must match it.
		dout.writeInt(channelId);
		dout.writeUTF(consumerId);
		dout.writeInt(choiceId);
		dout.writeUTF(uniqueId);
		dout.writeInt(index);
		dout.writeInt(maxIndex);
		dout.writeLong(licenseTimeMillis);
	}

	@Override
	public void decode(DataInputStream din) throws IOException {
		// Reads the fields back in encode's order, with the int choiceId before the UTF uniqueId.
		channelId = din.readInt();
		consumerId = din.readUTF();
		choiceId = din.readInt();
		uniqueId = din.readUTF();
		index = din.readInt();
		maxIndex = din.readInt();
		licenseTimeMillis = din.readLong();
	}
}

/*
 * Asks for the status of a subscription choice and carries the current and maximum poll counters
 * together with the consumer and channel ids. The fields go out and come back in the order: choice
 * id, current poll, max poll, consumer id, channel id.
 */
package com.solsalor.shared.flow.server;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GooglePlaySubscribeStatusAction extends ServerAction {

	public Integer subscriptionChoiceId;
	public Integer currentPoll;
	public Integer maxPoll;
	public String consumerId;
	public Integer channelId;

	@Override
	public final Integer getId() {
		return IId.ACTION_GOOGLE_PLAY_SUBSCRIBE_STATUS;
	}

	@Override
	public ProductVersion getSupportedMinimumProductVersion() {
		return ProductVersion.FIRST;
	}
	
	public GooglePlaySubscribeStatusAction() {
	}
	
	/**
	 * This constructor fills every field, so an action built here with non-null arguments can be
	 * encoded; one built with the empty constructor cannot until its fields are set.
	 */
	public GooglePlaySubscribeStatusAction(Integer subscriptionChoiceId,
			Integer currentPoll, Integer maxPoll, String consumerId, Integer channelId) {
		this.subscriptionChoiceId = subscriptionChoiceId;
		this.currentPoll = currentPoll;
		this.maxPoll = maxPoll;
		this.consumerId = consumerId;
		this.channelId = channelId;
	}

	@Override
	public void encode(DataOutputStream out) throws IOException {
		// writeInt unboxes each Integer field, so a null choice id, poll counter or channel id
		// makes encode throw.
		out.writeInt(subscriptionChoiceId);
		out.writeInt(currentPoll);
		out.writeInt(maxPoll);
		out.writeUTF(consumerId);
		// The channel id comes after the consumer id here, and decode follows that same order.
		out.writeInt(channelId);
	}

	@Override
	public void decode(DataInputStream in) throws IOException {
		this.subscriptionChoiceId = in.readInt();
		this.currentPoll = in.readInt();
		this.maxPoll = in.readInt();
		this.consumerId = in.readUTF();
		this.channelId = in.readInt();
	}
}

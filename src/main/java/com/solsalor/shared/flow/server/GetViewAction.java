/*
 * Requests a view by view id and container id for a given orientation, channel and consumer. The
 * request is written as four ints followed by the consumer id as UTF, and read back in the same
 * order.
 */
package com.solsalor.shared.flow.server;

import com.solsalor.shared.IId;
import com.solsalor.shared.IUIBlocker;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.ui.Orientation;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GetViewAction extends ServerAction implements IUIBlocker {
	
	public Integer viewId;
	public Integer viewContainerId;
	public Orientation orientation;
	public int channelId;
	public String consumerId;

	@Override
	public final Integer getId() {
		return IId.ACTION_GET_VIEW;
	}

	@Override
	public ProductVersion getSupportedMinimumProductVersion() {
		return ProductVersion.FIRST;
	}
	
	public GetViewAction() {
	}
	
	/**
	 * The Integer channelId is unboxed into an int field, so passing null here throws.
	 */
	public GetViewAction(Integer viewId, Integer viewContainerId,
			Orientation rotation, Integer channelId,
			String consumerId) {
		this.viewId = viewId;
		this.orientation = rotation;
		this.viewContainerId = viewContainerId;
		this.channelId = channelId;
		this.consumerId = consumerId;
	}
	
	@Override
	public void encode(DataOutputStream out) throws IOException {
		// Both Integer ids are unboxed by writeInt and must be non-null before encode.
		out.writeInt(this.viewId);
		out.writeInt(this.viewContainerId);
		// Orientation travels as its index and is rebuilt with getValueForIndex, so both sides
		// must share the same index mapping.
		out.writeInt(orientation.getIndex());
		out.writeInt(channelId);
		out.writeUTF(consumerId);
	}

	@Override
	public void decode(DataInputStream in) throws IOException {
		this.viewId = in.readInt();
		this.viewContainerId = in.readInt();
		this.orientation = Orientation.getValueForIndex(in.readInt());
		this.channelId = in.readInt();
		this.consumerId = in.readUTF();
	}
}

/*
 * Reports a purchase state change with a start id, signature, data, channel id and consumer id.
 * encode and decode handle them in the fixed order int, UTF, UTF, int, UTF.
 */
package com.solsalor.shared.flow.server;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GooglePlayPurchaseStateChangedAction extends ServerAction {
	
	public int startId;
	public String signature;
	public String data;
	public Integer channelId;
	public String consumerId;
	
	@Override
	public final Integer getId() {
		return IId.ACTION_GOOGLE_PLAY_PURCHASE_STATE_CHANGED;
	}

	@Override
	public ProductVersion getSupportedMinimumProductVersion() {
		return ProductVersion.FIRST;
	}
	
	@Override
	public void encode(DataOutputStream out) throws IOException {
		out.writeInt(startId);
		out.writeUTF(signature);
		out.writeUTF(data);
		// channelId is an Integer that writeInt unboxes, so it must be set before encode.
		out.writeInt(channelId);
		out.writeUTF(consumerId);
	}

	@Override
	public void decode(DataInputStream in) throws IOException {
		// Fields must be read in exactly the order encode wrote them, or every later value is
		// misread.
		this.startId = in.readInt();
		this.signature = in.readUTF();
		this.data = in.readUTF();
		this.channelId = in.readInt();
		this.consumerId = in.readUTF();
	}
}

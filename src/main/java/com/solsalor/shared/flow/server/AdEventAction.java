/*
 * Reports an ad event tied to a channel and consumer. It uses a fixed layout: the int channelId,
 * then consumerId, vendor, event and when as UTF strings, then the long time. decode reads these
 * in the same order.
 */
package com.solsalor.shared.flow.server;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AdEventAction extends ServerAction {

	public int channelId;
	public String consumerId;
	public String vendor;
	public String event;
	public String when;
	public long time;

	public AdEventAction() {
	}

	public AdEventAction(int channelId, String consumerId, String vendor, String event, String when, long time) {
		this.channelId = channelId;
		this.consumerId = consumerId;
		this.vendor = vendor;
		this.event = event;
		this.when = when;
		this.time = time;
	}

	@Override
	public Integer getId() {
		return IId.ACTION_AD_EVENT;
	}

	@Override
	public ProductVersion getSupportedMinimumProductVersion() {
		return ProductVersion.V_3_2_0;
	}

	@Override
	public void encode(DataOutputStream dout) throws IOException {
		dout.writeInt(channelId);
		// DataOutputStream.writeUTF throws NullPointerException for a null string and
		// UTFDataFormatException above 65535 encoded bytes. All four strings must therefore be
		// non-null and short.
		dout.writeUTF(consumerId);
		dout.writeUTF(vendor);
		dout.writeUTF(event);
		dout.writeUTF(when);
		dout.writeLong(time);
	}

	@Override
	public void decode(DataInputStream din) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		channelId = din.readInt();
		consumerId = din.readUTF();
		vendor = din.readUTF();
		event = din.readUTF();
		when = din.readUTF();
		time = din.readLong();
	}
}

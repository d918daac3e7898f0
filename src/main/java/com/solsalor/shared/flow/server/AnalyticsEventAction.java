/*
 * Sends a named analytics event with a parameter map. It is written as the UTF name followed by
 * the map's own encoding, and is supported from V_3_4_101.
 */
package com.solsalor.shared.flow.server;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.TranscodableHashMap;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AnalyticsEventAction extends ServerAction {

	public String name;
	public TranscodableHashMap params;

	public AnalyticsEventAction() {
	}

	public AnalyticsEventAction(String name, TranscodableHashMap params) {
		this.name = name;
		this.params = params;
	}

	@Override
	public Integer getId() {
		return IId.ACTION_ANALYTICS_EVENT;
	}

	@Override
	public ProductVersion getSupportedMinimumProductVersion() {
		return ProductVersion.V_3_4_101;
	}

	@Override
	public void encode(DataOutputStream dout) throws IOException {
		dout.writeUTF(name);
		params.encode(dout);
	}

	@Override
	public void decode(DataInputStream din) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		name = din.readUTF();
		// The map is always replaced by a fresh instance before decoding, so an existing params
		// object is never reused.
		params = new TranscodableHashMap();
		params.decode(din);
	}
}

/*
 * Carries per-service property maps and a list of provider strings. Both encode and decode do
 * nothing unless the context's product version is at least V_3_4_21. With an older peer the body
 * is empty and the constructor's empty defaults remain. The wire layout is a service count, then
 * for each service a UTF name, a property count and UTF name/value pairs, then a provider count
 * and the UTF providers.
 */
package com.solsalor.shared.flow.client;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateInterstitialAction extends BaseAction {

	public Map<String, Map<String, String>> properties;
	public List<String> providers;

	public UpdateInterstitialAction() {
		// The defaults are immutable empty collections, so an untouched action encodes two zero
		// counts. Calling put or add on them throws.
		properties = Collections.emptyMap();
		providers = Collections.emptyList();
	}

	@Override
	public Integer getId() {
		return IId.ACTION_UPDATE_INTERSTITIAL;
	}

	@Override
	public ProductVersion getSupportedMinimumProductVersion() {
		return ProductVersion.V_3_2_0;
	}

	@Override
	public void encode(DataOutputStream dout) throws IOException {
		// This gate must match the one in decode. Otherwise one side reads counts the other never
		// wrote, and the stream falls out of step.
		if (getContext().getProductVersion().isEqualOrGreaterThan(ProductVersion.V_3_4_21)) {
			dout.writeInt(properties.size());
			for (Map.Entry<String, Map<String, String>> entry : properties.entrySet()) {
				dout.writeUTF(entry.getKey());
				dout.writeInt(entry.getValue().size());
				for (Map.Entry<String, String> property : entry.getValue().entrySet()) {
					dout.writeUTF(property.getKey());
					dout.writeUTF(property.getValue());
				}
			}
			dout.writeInt(providers.size());
			for (String provider : providers) {
				dout.writeUTF(provider);
			}
		}
	}

	@Override
	public void decode(DataInputStream din) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		if (getContext().getProductVersion().isEqualOrGreaterThan(ProductVersion.V_3_4_21)) {
			int i, j;
			int servicesSize = readSize(din);
			// A fresh HashMap is needed because the default emptyMap rejects put.
			properties = new HashMap<String, Map<String, String>>();
			for (i = 0; i < servicesSize; ++i) {
				String serviceName = din.readUTF();
				int propertiesSize = readSize(din);
				// This local shadows the field of the same name, which is why the outer map is
				// reached through this.properties below.
				Map<String, String> properties = new HashMap<String, String>();
				for (j = 0; j < propertiesSize; ++j) {
					String propertyName = din.readUTF();
					String propertyValue = din.readUTF();
					properties.put(propertyName, propertyValue);
				}
				this.properties.put(serviceName, properties);
			}
			int providersSize = readSize(din);
			providers = new ArrayList<String>();
			for (i = 0; i < providersSize; ++i) {
				providers.add(din.readUTF());
			}
		}
	}

	/**
	 * A negative count means the stream is corrupt or misaligned. Rejecting it stops decoding
	 * instead of quietly producing an empty collection and reading on from the wrong position. A
	 * count of zero gives an empty collection.
	 */
	private static int readSize(DataInputStream din) throws IOException {
		int size = din.readInt();
		if (size < 0) {
			throw new IOException("Invalid collection size: " + size);
		}
		return size;
	}
}

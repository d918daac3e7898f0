/*
 * Requests service configuration for a channel and sends a map from provider type to a set of
 * provider names. acceptMemory picks the channel id, and the caller fills the map. encode writes
 * the channel id and the number of types, then for each type its key, a count and its names.
 * decode reads this back into a HashMap of HashSets.
 */
package com.solsalor.shared.flow.server;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.core.IMemoryAware;
import com.solsalor.shared.core.type.IntegerValue;
import com.solsalor.shared.flow.client.TimeLimitedServerAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GetServiceConfigAction extends TimeLimitedServerAction implements IMemoryAware {

	public int channelId;
	public Map<String, Set<String>> availableProviders;
	
	@Override
	public Integer getId() {
		return IId.ACTION_GET_SERVICE_CONFIG;
	}

	@Override
	public ProductVersion getSupportedMinimumProductVersion() {
		return ProductVersion.V_3_4_108;
	}
	
	@Override
	public void acceptMemory(IMemory memory) {
		super.acceptMemory(memory);
		// The live channel id is preferred; a missing or non-positive one falls back to the cached
		// id, and -1 is used when neither exists.
		this.channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID, IntegerValue.MINUS_ONE).getValue();
		if (this.channelId <= 0) {
			this.channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID_CACHED, IntegerValue.MINUS_ONE).getValue();
		}
	}
	
	@Override
	public void encode(DataOutputStream out) throws IOException {
		out.writeInt(channelId);
		// A null map is sent as zero types and decodes to an empty map.
		int numOfProviderTypes = availableProviders == null? 0 : availableProviders.size();
		out.writeInt(numOfProviderTypes);
		if (numOfProviderTypes > 0) {
			for (Map.Entry<String, Set<String>> providerTypeEntry : availableProviders.entrySet()) {
				out.writeUTF(providerTypeEntry.getKey());
				Set<String> providersForType = providerTypeEntry.getValue();
				// A type whose set is null is written with count 0, so it decodes to an empty set
				// under that key. For example {"a":{"x","y"},"b":null} goes out as channel, 2,
				// "a", 2, "x", "y", "b", 0.
				int numOfProvidersForType = providersForType == null? 0 : providersForType.size();
				out.writeInt(numOfProvidersForType);
				if (numOfProvidersForType > 0) {
					for (String providerForType : providersForType) {
						out.writeUTF(providerForType);						
					}
				}
			}
		}
	}

	@Override
	public void decode(DataInputStream in) throws IOException, ClassNotFoundException,
			InstantiationException, IllegalAccessException {
		this.channelId = in.readInt();
		availableProviders = new HashMap<String, Set<String>>();
		int numOfProviderTypes = in.readInt();
		for (int i = 0; i < numOfProviderTypes; i++) {
			String providerType = in.readUTF();
			int numOfProvidersForType = in.readInt();
			// Each type gets its own new set, so names from one type never leak into another.
			Set<String> providerSet = new HashSet<String>();
			for (int j = 0; j < numOfProvidersForType; j++) {
				String providerName = in.readUTF();
				providerSet.add(providerName);
			}
			// If the same type key appears twice in the stream, the later set replaces the earlier
			// one.
			availableProviders.put(providerType, providerSet);
		}
	}

}

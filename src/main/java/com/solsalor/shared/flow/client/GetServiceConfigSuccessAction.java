/*
 * Carries service configurations grouped on two levels, provider type and then provider name,
 * where each leaf is a TranscodableHashMap that encodes and decodes itself. At each level, encode
 * writes a count followed by that many keyed entries, and decode reads the same layout back into
 * new HashMaps, so the two methods must change together. The order in which entries are written
 * does not matter, because decode puts each one back by its key.
 */
package com.solsalor.shared.flow.client;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;
import com.solsalor.shared.flow.TranscodableHashMap;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GetServiceConfigSuccessAction extends BaseAction {

    // Parameters

    // Required

    // Configs per provider type, keyed by provider name
    public Map<String, Map<String, TranscodableHashMap>> configs;

    public GetServiceConfigSuccessAction() {
    }

    // Required

    @Override
    public void encode(final DataOutputStream dataOutputStream) throws IOException {
        // A null outer map is written as zero provider types, so on decode it comes back as an
        // empty map rather than null.
        final int numOfProviderTypes = configs == null ? 0 : configs.size();
        dataOutputStream.writeInt(numOfProviderTypes);
        if (numOfProviderTypes > 0) {
            for (final Map.Entry<String, Map<String, TranscodableHashMap>> entry : configs.entrySet()) {
                final String providerType = entry.getKey();
                dataOutputStream.writeUTF(providerType);
                final Map<String, TranscodableHashMap> configsForType = entry.getValue();
                // A null inner map is handled the same way: for example, {"x": null} is written as
                // 1, "x", 0 and decodes as {"x": {}}.
                final int numOfProvidersForType = configsForType == null ? 0 : configsForType.size();
                dataOutputStream.writeInt(numOfProvidersForType);
                if (numOfProvidersForType > 0) {
                    for (final Map.Entry<String, TranscodableHashMap> configForType : configsForType.entrySet()) {
                        final String providerName = configForType.getKey();
                        dataOutputStream.writeUTF(providerName);
                        // Each leaf config must be non-null, because encode is called on it
                        // directly.
                        final TranscodableHashMap eventConfig = configForType.getValue();
                        eventConfig.encode(dataOutputStream);
                    }
                }
            }
        }
    }

    @Override
    public void decode(final DataInputStream dataInputStream) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        // Replaces any existing configs instead of merging into them.
        configs = new HashMap<>();
        final int numOfProviderTypes = dataInputStream.readInt();
        for (int i = 0; i < numOfProviderTypes; ++i) {
            final String providerType = dataInputStream.readUTF();
            final int numOfProvidersForType = dataInputStream.readInt();
            // The initial capacity is the count read from the stream, and a negative count makes
            // the HashMap constructor throw IllegalArgumentException.
            final Map<String, TranscodableHashMap> providerMap = new HashMap<>(numOfProvidersForType);
            for (int j = 0; j < numOfProvidersForType; ++j) {
                final String providerName = dataInputStream.readUTF();
                final TranscodableHashMap configMap = new TranscodableHashMap();
                configMap.decode(dataInputStream);
                providerMap.put(providerName, configMap);
            }
            configs.put(providerType, providerMap);
        }
    }

    @Override
    public Integer getId() {
        return IId.ACTION_GET_SERVICE_CONFIG_SUCCESS;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_4_108;
    }
}

/*
 * A fixed ServiceProviderMap that holds one service-type entry with an empty provider set, plus
 * empty type and config maps. The getters return the internal maps themselves.
 */
package com.solsalor.client.spi;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class GeneratedServiceProviderMap implements ServiceProviderMap {
    private final Map providers = new HashMap();
    private final Map providerTypes = new HashMap();
    private final Map providerConfigs = new HashMap();

    public GeneratedServiceProviderMap() {
        // The key string is stored exactly as written, and nothing in this class transforms it.
        providers.put("JHL0pq6gzTu5hVON/bN2Lg==", new HashSet());
    }

    @Override
    public Map getProviderConfigs() {
        return providerConfigs;
    }

    @Override
    public Map getProviderTypes() {
        return providerTypes;
    }

    @Override
    public Map getProviders() {
        return providers;
    }
}

/*
 * Holder that ties a provider id and a provider type to a configuration map. The map is stored and
 * returned as given.
 */
package com.solsalor.client.spi;

import java.util.Map;

/**
 * Container class.
 */
public class ServiceProviderDescriptor {

    private final String providerId;
    private final String providerType;
    private final Map<String, String> config;

    public ServiceProviderDescriptor(String providerId, String providerType, Map<String, String> config) {
        this.providerId = providerId;
        this.providerType = providerType;
        this.config = config;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getProviderType() {
        return providerType;
    }

    public Map<String, String> getConfig() {
        return config;
    }
}

/*
 * Loader driven by a ServiceProviderMap. Listings come from its provider map. A load looks up the
 * provider type and configuration for the service type and provider id pair, then asks the factory
 * registered for that provider type to build the service. loadAll repeats load for each listed
 * provider, and ServiceProvider is the composite key shared with the map implementations.
 */
package com.solsalor.client.spi;

import com.solsalor.util.LogTag;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * New-style ServiceLoader based on SPI.
 */
public class SpiServiceLoader implements ServiceLoader {

    private static final String TAG = LogTag.SDK.getTag(SpiServiceLoader.class);

    private final ServiceProviderMap serviceProviderMap;
    /**
     * Consulted on each load to turn a provider type into its factory.
     */
    private final SpiServiceProviderFactoryLocator serviceLoaderFactoryFactory;

    public SpiServiceLoader(ServiceProviderMap serviceProviderMap, SpiServiceProviderFactoryLocator serviceLoaderFactoryFactory) {
        this.serviceProviderMap = serviceProviderMap;
        this.serviceLoaderFactoryFactory = serviceLoaderFactoryFactory;
    }

    @Override
    public Map<String, Set<String>> getAllProviders() {
        return serviceProviderMap.getProviders();
    }

    @Override
    public Set<String> getProviders(String serviceType) {
        // A missing type gives an immutable empty set, and a present type returns the map's own
        // set.
        return !serviceProviderMap.getProviders().containsKey(serviceType) ? Collections.<String>emptySet() : serviceProviderMap.getProviders().get(serviceType);
    }

    @Override
    public <S extends Service> S load(String serviceType, String providerId) throws ServiceLoadingException {
        // Built fresh for the lookup, it matches stored keys through value-based equals and
        // hashCode.
        ServiceProvider serviceProvider = new ServiceProvider(serviceType, providerId);
        String providerType = serviceProviderMap.getProviderTypes().get(serviceProvider);
        if(providerType == null) {
            throw new ServiceLoadingException("No provider type defined for providerId: '" + providerId
                    + "', serviceType: '" + serviceType + "'");
        }
        // A provider with a type but no config entry is rejected, while an empty config map is
        // accepted.
        Map<String, String> config = serviceProviderMap.getProviderConfigs().get(serviceProvider);
        if (config == null) {
            throw new ServiceLoadingException("No config defined for providerId: '" + providerId
                    + "', serviceType: '" + serviceType + "'");
        }

        try {
            // If no factory is registered, getFactory returns null, and the resulting
            // NullPointerException is wrapped with its cause like any other factory failure.
            SpiServiceProviderFactory factory = serviceLoaderFactoryFactory.getFactory(providerType);
            return (S) factory.create(providerId, config);
        } catch (Exception e) {
            throw new ServiceLoadingException("Failed to load provider, providerId: '" + providerId
                    + "', serviceType: '" + serviceType + "'", e);
        }
    }//load

    @Override
    public <S extends Service> Set<S> loadAll(String serviceType) throws ServiceLoadingException {
        Set<S> providers = new HashSet<S>();
        Set<String> providersInType = getProviders(serviceType);
        for (String providerId : providersInType) {
            // The first provider that fails ends the loop, and its exception reaches the caller.
            // An unknown type loops over the empty set and returns an empty result.
            providers.add(this.<S>load(serviceType, providerId));
        }

        return providers;
    }

    /**
     * Value key that pairs a service type with a provider id. Either field may be null, and two
     * keys are equal when both fields are equal.
     */
    static class ServiceProvider {

        private final String serviceType;
        private final String providerId;

        public ServiceProvider(String serviceType, String providerId) {
            this.serviceType = serviceType;
            this.providerId = providerId;
        }

        public String getServiceType() {
            return serviceType;
        }

        public String getProviderId() {
            return providerId;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Combines the fields on a base of 31. For example, with both fields null the hash is
            // 31 * (31 * 1 + 0) + 0 = 961.
            result = prime * result + ((providerId == null) ? 0 : providerId.hashCode());
            result = prime * result + ((serviceType == null) ? 0 : serviceType.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // Exact class comparison, so a subclass instance never equals a ServiceProvider.
            if (getClass() != obj.getClass())
                return false;
            ServiceProvider other = (ServiceProvider) obj;
            if (providerId == null) {
                if (other.providerId != null)
                    return false;
            } else if (!providerId.equals(other.providerId))
                return false;
            if (serviceType == null) {
                if (other.serviceType != null)
                    return false;
            } else if (!serviceType.equals(other.serviceType))
                return false;
            return true;
        }
    }
}

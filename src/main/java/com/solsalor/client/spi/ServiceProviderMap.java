package com.solsalor.client.spi;

import java.util.Map;
import java.util.Set;

/**
 * Information used by the SPI service loader to access services and their configuration.
 */
public interface ServiceProviderMap {

    /**
     * Map of providers by service type.
     */
    Map<String, Set<String>> getProviders();

    /**
     * Maps a provider to its provider type, which is used to resolve factories.
     */
    Map<SpiServiceLoader.ServiceProvider,String> getProviderTypes();

    /**
     * Map providers to configurations.
     */
    Map<SpiServiceLoader.ServiceProvider, Map<String, String>> getProviderConfigs();

}

/*
 * Factory registry keyed by provider type. The map is static, so every locator instance shares the
 * same registrations, and a later registration for a type replaces the earlier one.
 */
package com.solsalor.client.spi;

import java.util.HashMap;
import java.util.Map;

/**
 * Maintains a type->factory mapping.
 */
public class SpiServiceProviderFactoryLocator {

    private static final Map<String, SpiServiceProviderFactory> FACTORIES =
            new HashMap<String, SpiServiceProviderFactory>();

    public SpiServiceProviderFactory getFactory(String providerType) {
        return FACTORIES.get(providerType);
    }

    public void registerFactory(String providerType, SpiServiceProviderFactory factory) {
        FACTORIES.put(providerType, factory);
    }
}

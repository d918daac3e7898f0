/*
 * Builds a service from a provider id and its settings map.
 */
package com.solsalor.client.spi;

import java.util.Map;

public interface SpiServiceProviderFactory {

    Service create(String providerId, Map<String, String> config) throws Exception;

}

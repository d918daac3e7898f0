/*
 * Contract for listing services by type and provider name, and for creating either one provider's
 * service or every provider's service for a type.
 */
package com.solsalor.client.spi;

import java.util.Map;
import java.util.Set;

/**
 * Loads services with specific types and providers.
 */
public interface ServiceLoader {
	
	Map<String, Set<String>> getAllProviders();

	Set<String> getProviders(String type);

	<S extends Service> S load(String type, String provider) throws ServiceLoadingException;
	
	<S extends Service> Set<S> loadAll(String type) throws ServiceLoadingException;

}

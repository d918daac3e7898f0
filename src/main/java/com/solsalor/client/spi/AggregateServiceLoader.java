/*
 * Combines a legacy loader and an SPI loader behind one ServiceLoader, and asks the legacy loader
 * first. Provider listings are the union of both loaders. A single load falls back to the SPI
 * loader only when the legacy loader throws, and a bulk load skips a failing legacy loader but
 * lets an SPI failure reach the caller.
 */
package com.solsalor.client.spi;

import com.solsalor.util.LogTag;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Delegates to multiple service loaders.
 */
@Deprecated
public class AggregateServiceLoader implements ServiceLoader {
	
    private static final String TAG = LogTag.SDK.getTag(AggregateServiceLoader.class);

    private final ServiceLoader legacyServiceLoader;
    private final ServiceLoader spiServiceLoader;
    
	public AggregateServiceLoader(ServiceLoader legacyServiceLoader, ServiceLoader spiServiceLoader) {
		this.legacyServiceLoader = legacyServiceLoader;
		this.spiServiceLoader = spiServiceLoader;
	}

	@Override
	public Map<String, Set<String>> getAllProviders() {
		
		// Starts from a copy of the legacy map. SPI provider names for a type that is already
		// present are added to that type's set, and types found only in the SPI map are inserted
		// as they are.
		Map<String, Set<String>> allProviders = new HashMap<String, Set<String>>(legacyServiceLoader.getAllProviders());
		Map<String, Set<String>> spiServices = spiServiceLoader.getAllProviders();
		
		for(Entry<String, Set<String>> spiServicesForType : spiServices.entrySet()) {
			String type = spiServicesForType.getKey();
			Set<String> services = spiServicesForType.getValue();
			if(allProviders.containsKey(type)) {
				allProviders.get(type).addAll(services);
			} else {
				allProviders.put(type, services);
			}
		}
		return allProviders;
	}

	@Override
	public Set<String> getProviders(String type) {
		// Union of both loaders' names for the type, so a name known to both appears once.
		Set<String> providersForType = new HashSet<String>(legacyServiceLoader.getProviders(type));
		providersForType.addAll(spiServiceLoader.getProviders(type));
		return providersForType;
	}

	@Override
	public <S extends Service> S load(String type, String provider) throws ServiceLoadingException {
		Service s;
		try{
			// The legacy result wins. A ServiceLoadingException from it is swallowed and the SPI
			// loader is tried instead, and that loader's own exception reaches the caller.
			s = legacyServiceLoader.load(type, provider);
		} catch(ServiceLoadingException ex) {
			s = spiServiceLoader.load(type, provider);
		}
		return (S) s;
	}

	@Override
	public <S extends Service> Set<S> loadAll(String type) throws ServiceLoadingException {
		Set<S> allServices = new HashSet<S>();
		// A legacy failure, such as DefaultServiceLoader's for an unknown type, is ignored so SPI
		// services are still returned.
		try {
			allServices.addAll(legacyServiceLoader.<S>loadAll(type));
		} catch (ServiceLoadingException e) {}
		allServices.addAll(spiServiceLoader.<S>loadAll(type));
		return allServices;
	}
	
}

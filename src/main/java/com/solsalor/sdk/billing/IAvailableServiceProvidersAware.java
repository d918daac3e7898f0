/*
 * Callback contract for receiving available service providers, keyed by name to string sets.
 */
package com.solsalor.sdk.billing;

import java.util.Map;
import java.util.Set;

/**
 * Accepts the available service providers.
 */
public interface IAvailableServiceProvidersAware {

	public void acceptAvailableServiceProviders(
			Map<String, Set<String>> availableServiceProviders);
}

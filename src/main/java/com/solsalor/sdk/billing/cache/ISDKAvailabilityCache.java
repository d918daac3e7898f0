package com.solsalor.sdk.billing.cache;

import java.util.Set;

/**
 * The payment SDKs that the server has switched on for this app.
 */
public interface ISDKAvailabilityCache {

	void updateActiveSdks(Set<String> activeSdks);

	Set<String> getActiveSdks();

	/**
	 * Tells the server which SDKs the app has (GetSdkAvailabilityCacheAction); its answer sets the
	 * active ones.
	 */
	void update(Set<String> availableSdks) throws com.solsalor.shared.Error;
}

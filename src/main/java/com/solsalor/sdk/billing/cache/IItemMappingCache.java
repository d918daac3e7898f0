package com.solsalor.sdk.billing.cache;

import java.util.Map;

/**
 * For each developer item id, the id of the item in each SDK that sells it under another id.
 */
public interface IItemMappingCache {

	void populateCache(Map<String, Map<String, String>> sdkItems);

	/**
	 * The SDK's id of the item; the developer's id when the SDK has no other.
	 */
	String getSdkItemId(String sdk, String itemId);

	/**
	 * Asks the server for the mapping of the active SDKs (GetItemMappingCacheAction).
	 */
	void update() throws com.solsalor.shared.Error;
}

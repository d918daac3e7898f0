package com.solsalor.sdk.billing.cache.impl;

import com.solsalor.client.flow.IActionExecutorService;
import com.solsalor.sdk.billing.cache.IItemMappingCache;
import com.solsalor.sdk.billing.cache.ISDKAvailabilityCache;
import com.solsalor.sdk.billing.flow.GetItemMappingCacheAction;

import java.util.HashMap;
import java.util.Map;

public class ItemMappingCache implements IItemMappingCache {

	private final IActionExecutorService actionExecutorService;
	private final ISDKAvailabilityCache sdkAvailabilityCache;
	private final Map<String, Map<String, String>> sdkItems = new HashMap<String, Map<String, String>>();

	public ItemMappingCache(IActionExecutorService actionExecutorService, ISDKAvailabilityCache sdkAvailabilityCache) {
		this.actionExecutorService = actionExecutorService;
		this.sdkAvailabilityCache = sdkAvailabilityCache;
	}

	@Override
	public synchronized void populateCache(Map<String, Map<String, String>> sdkItems) {
		this.sdkItems.clear();
		if (sdkItems != null) {
			this.sdkItems.putAll(sdkItems);
		}
	}

	@Override
	public synchronized String getSdkItemId(String sdk, String itemId) {
		Map<String, String> mapping = sdkItems.get(itemId);
		String sdkItemId = mapping == null ? null : mapping.get(sdk);
		return sdkItemId == null ? itemId : sdkItemId;
	}

	@Override
	public void update() throws com.solsalor.shared.Error {
		GetItemMappingCacheAction action = new GetItemMappingCacheAction();
		action.activeSdks = sdkAvailabilityCache.getActiveSdks();
		actionExecutorService.execute(action);
	}
}

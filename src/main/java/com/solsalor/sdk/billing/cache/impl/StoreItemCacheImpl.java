package com.solsalor.sdk.billing.cache.impl;

import com.solsalor.sdk.billing.cache.StoreItemCache;

public class StoreItemCacheImpl implements StoreItemCache {
}

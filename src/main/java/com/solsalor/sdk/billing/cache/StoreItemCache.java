package com.solsalor.sdk.billing.cache;

/**
 * Items of an external store; nothing reads it yet.
 */
public interface StoreItemCache {
}

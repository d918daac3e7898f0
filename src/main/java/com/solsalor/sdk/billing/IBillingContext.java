/*
 * Contract for the shared billing services: app context, caches, data filter, error mapper,
 * purchase flow context manager and signature service. BillingContext implements it and hands out
 * one lazily built object per getter, which callers reach through BillingContext.getInstance.
 */
package com.solsalor.sdk.billing;

import android.content.Context;

import com.solsalor.sdk.billing.cache.IItemMappingCache;
import com.solsalor.sdk.billing.cache.ISDKAvailabilityCache;
import com.solsalor.sdk.billing.cache.ISDKCache;
import com.solsalor.sdk.billing.cache.StoreItemCache;
import com.solsalor.sdk.billing.signature.SignatureService;
import com.solsalor.sdk.billing.spi.impl.FlexionErrorMapper;
import com.solsalor.sdk.billing.spi.impl.PurchaseFlowContextManager;

public interface IBillingContext {

	public Context getAppContext();

	public ISDKCache getCache();

	public IDataFilterService getDataFilterService();

	public FlexionErrorMapper getErrorMapper();

	public IItemMappingCache getItemMappingCache();

	public PurchaseFlowContextManager getPurchaseFlowContextManager();

	public ISDKAvailabilityCache getSdkAvailabilityCache();

	public SignatureService getSignatureService();

	public StoreItemCache getStoreItemCache();
}

/*
 * Declares the contract a store-specific billing backend implements: availability checks,
 * connecting and disposing, item and purchase queries, starting a purchase flow and consuming a
 * purchase. Failures surface as BillingServiceProviderException, whose BillingError tells callers
 * which ResponseType occurred.
 */
package com.solsalor.client.spi.billing;

import android.content.Intent;

import com.solsalor.client.spi.Service;
import com.solsalor.shared.spi.billing.Item;
import com.solsalor.shared.spi.billing.ItemType;
import com.solsalor.shared.spi.billing.Purchase;

import java.util.List;
import java.util.Map;

public interface BillingServiceProvider extends Service {

	boolean isInstalled();
	
	boolean connect();
	
	void dispose();
	
	Map<String, Item> getItemDetails(ItemType itemType, List<String> itemIds) throws BillingServiceProviderException;

	Map<String, Purchase> getPurchases(ItemType itemType, List<String> continuationToken) throws BillingServiceProviderException;
	
	boolean isBillingSupported(ItemType itemType) throws BillingServiceProviderException;

	/**
	 * Returns an Intent and also takes a PurchaseFlowCallback, whose methods cover the success,
	 * pending, error and user-cancel outcomes.
	 */
	Intent initiatePurchaseFlow(String productId, ItemType itemType,String developerPayload,Map<String,?> extras, PurchaseFlowCallback callback) throws BillingServiceProviderException;
	
	void consumePurchase(String purchaseToken) throws BillingServiceProviderException;
	
	public static enum BillingServiceProviderType {
		EXTERNAL_STORE,
		FLEXION_MANAGED_ITEMS,
		UNDEFINED
	}
	
	/**
	 * @return an enum representing the BillingServiceProvider
	 * @deprecated
	 */
	@Deprecated
	BillingServiceProviderType getType();	
}

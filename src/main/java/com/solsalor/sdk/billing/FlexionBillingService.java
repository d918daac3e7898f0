package com.solsalor.sdk.billing;

import android.app.Activity;

import java.util.List;

/**
 * The billing service of the SDK. Each call returns at once and answers through its callback, from
 * another thread; a call that has not answered within the API expiration time never answers.
 */
public interface FlexionBillingService {

	void isBillingSupported(ItemType itemType, OnQueryBillingSupportedCallback callback);

	void getItemDetails(ItemType itemType, List<String> itemIds, OnQueryItemDetailsFinishedCallback callback);

	void getPurchases(ItemType itemType, List<String> itemIds, OnQueryGetPurchasesFinishedCallback callback);

	void consumePurchase(String purchaseToken, OnConsumeFinishedCallback callback);

	/**
	 * Starts the purchase screens of the provider that sells the item from the given activity.
	 */
	void launchPurchaseFlow(Activity activity, String itemId, ItemType itemType, String developerPayload,
			OnPurchaseFinishedCallback callback);

	/**
	 * Releases the providers; the next Flexion.createBillingService builds a new service.
	 */
	void release();
}

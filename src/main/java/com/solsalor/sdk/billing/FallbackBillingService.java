package com.solsalor.sdk.billing;

import android.app.Activity;

import com.solsalor.sdk.billing.result.BillingErrorResult;

import java.util.List;

/**
 * Stands in when the billing service could not be set up: every call answers that billing is
 * unavailable.
 */
public class FallbackBillingService implements FlexionBillingService {

	private static BillingError unavailable() {
		return new BillingErrorResult(com.solsalor.client.spi.billing.BillingError.billingUnavailable());
	}

	@Override
	public void isBillingSupported(ItemType itemType, OnQueryBillingSupportedCallback callback) {
		callback.onError(unavailable());
	}

	@Override
	public void getItemDetails(ItemType itemType, List<String> itemIds, OnQueryItemDetailsFinishedCallback callback) {
		callback.onError(unavailable());
	}

	@Override
	public void getPurchases(ItemType itemType, List<String> itemIds, OnQueryGetPurchasesFinishedCallback callback) {
		callback.onError(unavailable());
	}

	@Override
	public void consumePurchase(String purchaseToken, OnConsumeFinishedCallback callback) {
		callback.onError(unavailable());
	}

	@Override
	public void launchPurchaseFlow(Activity activity, String itemId, ItemType itemType, String developerPayload,
			OnPurchaseFinishedCallback callback) {
		callback.onError(unavailable());
	}

	@Override
	public void release() {
	}
}

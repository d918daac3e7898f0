package com.solsalor.sdk.billing;

/**
 * Result of FlexionBillingService.isBillingSupported.
 */
public interface OnQueryBillingSupportedCallback extends BillingCallback {

	void onSuccess(ItemType itemType);
}

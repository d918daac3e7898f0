package com.solsalor.sdk.billing;

/**
 * Result of FlexionBillingService.launchPurchaseFlow: exactly one of these ends the flow.
 */
public interface OnPurchaseFinishedCallback extends BillingCallback {

	void onSuccess(Purchase purchase);

	/**
	 * The payment is not confirmed yet.
	 */
	void onPending(Purchase purchase);

	void onUserCanceled();
}

package com.solsalor.sdk.billing;

/**
 * Result of FlexionBillingService.consumePurchase.
 */
public interface OnConsumeFinishedCallback extends BillingCallback {

	void onSuccess();
}

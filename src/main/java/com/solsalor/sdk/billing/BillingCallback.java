package com.solsalor.sdk.billing;

/**
 * What every callback of the billing service has in common: it can be told of an error.
 */
public interface BillingCallback {

	void onError(BillingError error);
}

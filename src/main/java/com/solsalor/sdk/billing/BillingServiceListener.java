package com.solsalor.sdk.billing;

/**
 * Told when a billing service has been released.
 */
public interface BillingServiceListener {

	void onServiceReleased(FlexionBillingService service);
}

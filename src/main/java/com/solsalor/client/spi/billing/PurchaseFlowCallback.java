/*
 * Receives the outcome of a purchase flow: completed, pending, failed with a BillingError, or
 * cancelled by the user.
 */
package com.solsalor.client.spi.billing;

import com.solsalor.shared.spi.billing.Purchase;

public interface PurchaseFlowCallback {
	
	void onSuccess(Purchase purchase);
	
	void onPending(Purchase purchase);
	
	void onError(BillingError error);
	
	void onUserCanceled();

}

package com.solsalor.sdk.billing.spi.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.solsalor.client.spi.billing.BillingServiceProviderException;
import com.solsalor.shared.spi.billing.Purchase;

/**
 * A purchase flow that PurchaseFlowActivity runs: it starts the provider's payment screen from
 * that activity for a result, then turns the result into a purchase.
 */
public interface ActivityPurchaseFlow {

	int getRequestCode();

	void startPurchaseFlow(Activity activity, Parcelable params) throws BillingServiceProviderException;

	/**
	 * The purchase, or null when the flow has told the callback itself (or will).
	 */
	Purchase handlePurchaseResult(Intent intent) throws BillingServiceProviderException;
}

package com.solsalor.sdk.billing.operator.common.purchase;

import com.solsalor.client.spi.billing.BillingError;
import com.solsalor.sdk.billing.flow.operator.client.PurchaseResult;
import com.solsalor.shared.spi.billing.Purchase;

/**
 * Callback for purchase flow events.
 */
public interface PurchaseListener {
	/**
	 * Called when the purchase has been completed and the purchased item is known.
	 */
	void onPurchased(Purchase purchase);

	/**
	 * Called if anything goes wrong during the purchase flow.
	 */
	void onFailure(BillingError error, PurchaseResult purchaseResult);

	/**
	 * Called when the purchase could not yet be confirmed by the server.
	 */
	void onPending();

	/**
	 * Called when the purchase has been cancelled.
	 */
	void onCancel();
}

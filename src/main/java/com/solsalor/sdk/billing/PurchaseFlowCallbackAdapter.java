/*
 * Bridges SPI purchase flow callbacks to the client's OnPurchaseFinishedCallback. Each outcome is
 * first logged as an analytics event, then forwarded wrapped in a result object. A pending
 * purchase is converted and then routed by its state: purchased goes through onSuccess, canceled
 * becomes a generic error, and anything else is reported as pending.
 */
package com.solsalor.sdk.billing;

import com.solsalor.client.analytics.FlexionAnalytics;
import com.solsalor.client.analytics.event.BillingErrorEvent;
import com.solsalor.client.analytics.event.PurchaseCanceledEvent;
import com.solsalor.client.analytics.event.PurchaseEvent;
import com.solsalor.client.spi.billing.BillingError;
import com.solsalor.client.spi.billing.PurchaseFlowCallback;
import com.solsalor.sdk.billing.result.BillingErrorResult;
import com.solsalor.sdk.billing.result.PurchaseResult;
import com.solsalor.shared.spi.billing.Purchase;
import com.solsalor.shared.spi.billing.PurchaseState;

/**
 * This implementation of {@link PurchaseFlowCallback} wraps an {@link OnPurchaseFinishedCallback} instance,
 * logs analytics events for the purchase flow result and wraps the SPI billing errors for the client.
 *
 */
class PurchaseFlowCallbackAdapter implements PurchaseFlowCallback {

	private final OnPurchaseFinishedCallback purchaseCallback;
	private final PurchaseConverter purchaseConverter;
	private final FlexionAnalytics analytics;

	PurchaseFlowCallbackAdapter(OnPurchaseFinishedCallback purchaseCallback,
								PurchaseConverter purchaseConverter,
								FlexionAnalytics analytics) {
		this.purchaseCallback = purchaseCallback;
		this.purchaseConverter = purchaseConverter;
		this.analytics = analytics;
	}

	/**
	 * Calls toString on both state and item type, so each must be non-null or this throws.
	 */
	private PurchaseEvent toPurchaseEvent(Purchase purchase) {
		return new PurchaseEvent(purchase.getState().toString(),
				purchase.getItemId(),
				purchase.getOrderId(),
				purchase.getToken(),
				purchase.getItemType().toString(),
				purchase.getPurchaseTime());
	}

	@Override
	public void onError(BillingError billingError) {
		BillingError.ResponseType responseType = billingError.getResponseType();
		// The response type is logged by its enum constant name, together with the error
		// description.
		analytics.log(new BillingErrorEvent(responseType.name(), billingError.getDescription()));
		purchaseCallback.onError(new BillingErrorResult(billingError));
	}

	@Override
	public void onPending(Purchase purchase) {
		// Conversion happens once here, so the onSuccess branch below logs and forwards the
		// converted purchase, not the raw one.
		Purchase convertedPurchase = purchaseConverter.convert(purchase);
		if (convertedPurchase.getState() == PurchaseState.PURCHASED) {
			onSuccess(convertedPurchase);
		} else if (convertedPurchase.getState() == PurchaseState.CANCELED) {
			// A canceled pending purchase reaches the client through onError, not onUserCanceled.
			// Analytics records a BillingErrorEvent for it, not a cancel event.
			onError(BillingError.error("Failed to process purchase (pending)!"));
		} else {
			analytics.log(toPurchaseEvent(convertedPurchase));
			purchaseCallback.onPending(new PurchaseResult(convertedPurchase));
		}
	}

	@Override
	public void onSuccess(Purchase purchase) {
		analytics.log(toPurchaseEvent(purchase));
		purchaseCallback.onSuccess(new PurchaseResult(purchase));
	}

	@Override
	public void onUserCanceled() {
		analytics.log(new PurchaseCanceledEvent());
		purchaseCallback.onUserCanceled();
	}

}

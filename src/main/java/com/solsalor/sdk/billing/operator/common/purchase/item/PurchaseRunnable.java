/*
 * Runs the server purchase request for an item and turns its outcome into one listener callback.
 * It sends a PurchaseAction through the client's action executor, then rereads the flow context
 * for the result and, on success, looks up the bought item in the billing cache by purchase key.
 */
package com.solsalor.sdk.billing.operator.common.purchase.item;

import com.solsalor.client.spi.billing.BillingError;
import com.solsalor.sdk.billing.flow.operator.client.PurchaseResult;
import com.solsalor.sdk.billing.flow.operator.server.PurchaseAction;
import com.solsalor.sdk.billing.spi.impl.PurchaseFlowContext;
import com.solsalor.shared.spi.billing.ItemType;
import com.solsalor.shared.spi.billing.Purchase;

class PurchaseRunnable implements Runnable {
	final ItemPurchaseTask owner;

	final String paymentPartnerId;
	final String developerPayload;
	final Integer ticketId;
	final ItemType itemType;
	final String purchaseKey;


	PurchaseRunnable(ItemPurchaseTask owner, String paymentPartnerId, String developerPayload,
					Integer ticketId, ItemType itemType, String purchaseKey) {
		this.owner = owner;

		this.paymentPartnerId = paymentPartnerId;
		this.developerPayload = developerPayload;
		this.ticketId = ticketId;
		this.itemType = itemType;
		this.purchaseKey = purchaseKey;
	}

	@Override
	public void run() {
		// The in-app item id is read from the context when the thread runs, not passed in by the
		// owner.
		PurchaseFlowContext context = this.owner.billingContext.getPurchaseFlowContextManager()
							.getContext();
		Integer inAppItemId = context.getInAppItemId();

		// execute request
		PurchaseAction purchase = new PurchaseAction();

		purchase.paymentPartnerId = paymentPartnerId;
		purchase.inAppItemId = inAppItemId;
		purchase.developerPayload = developerPayload;
		purchase.ticketId = ticketId;

		try {
			this.owner.clientContext.getActionExecutorService().execute(purchase);

			// handle response
			context = this.owner.billingContext.getPurchaseFlowContextManager().getContext();
			// The result is read only after execute returns. Anything other than SUCCESS,
			// including null, ends in onFailure.
			PurchaseResult purchaseResult = (PurchaseResult) context.getAttributes().get("purchaseResult");

			if (purchaseResult == PurchaseResult.SUCCESS) {
				Purchase purchasedItem = this.owner.billingContext.getCache()
									.getPurchases(itemType)
									.get(this.purchaseKey);
				// SUCCESS alone is not enough: if the cache has no purchase under the key, the
				// flow still fails and passes SUCCESS as the result.
				if (purchasedItem != null) {
					this.owner.listener.onPurchased(purchasedItem);
				} else {
					this.owner.listener.onFailure(BillingError.requestFailed(
							"billing provider denied the purchase"),
										purchaseResult);
				}
			} else {
				this.owner.listener.onFailure(BillingError.requestFailed("billing provider denied the purchase"),
							purchaseResult);
			}
		} catch (com.solsalor.shared.Error error) {
			// Any shared Error from the executor maps to INTERNAL_ERROR.
			this.owner.listener.onFailure(BillingError.requestFailed("failed to complete purchase flow"), PurchaseResult.INTERNAL_ERROR);
		}
	}
}

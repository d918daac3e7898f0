/*
 * Background loop that asks the server, through the billing cache, whether the SMS purchase ticket
 * has produced a purchase. It then reports onPurchased, onPending or onFailure to the poller's
 * listener.
 */
package com.solsalor.sdk.billing.operator.common.purchase.sms;

import android.util.Log;

import com.solsalor.client.spi.billing.BillingError;
import com.solsalor.sdk.billing.flow.operator.client.PurchaseResult;
import com.solsalor.shared.spi.billing.Purchase;

class PurchasePollTask implements Runnable {
	final PurchasePoller poller;

	PurchasePollTask(PurchasePoller poller) {
		this.poller = poller;
	}

	@Override
	public void run() {
		long nChecks = 0;
		Purchase purchaseInformation = null;
		boolean keepTrying = true;

		// polls the server every 5 seconds, at most 9 times
		do {
			try {
				// Sleeping before each check puts the first query 5 s after the start. At most 9
				// checks gives roughly 45 s before giving up.
				Thread.sleep(5000L);

				nChecks++;

				purchaseInformation = this.poller.billingContext.getCache()
									.getPurchaseForTicketFromServer(
												this.poller.paymentPartnerId,
												this.poller.itemType,
												this.poller.ticketId);

				// Example: a purchase found on check 3 ends the loop there. If nothing is found by
				// check 9, the loop ends with null, which leads to onPending.
				keepTrying = purchaseInformation == null && nChecks < 9L;
			} catch (InterruptedException e) {
				Log.e(this.getClass().getSimpleName(), "failed to check purchase status", e);

				this.poller.listener.onFailure(new BillingError(
								BillingError.ResponseType.ABORT_DURING_PURCHASE_CALL,
								"failed to check purchase status with server"),
									PurchaseResult.INTERNAL_ERROR);
				return;
			}
		} while (keepTrying);

		if (purchaseInformation != null) {
			this.poller.listener.onPurchased(purchaseInformation);
		} else {
			this.poller.listener.onPending();
		}
	}
}

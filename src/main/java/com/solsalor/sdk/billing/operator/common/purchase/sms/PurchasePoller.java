/*
 * Purchase step that, once executed, starts a background thread running PurchasePollTask. That
 * task reads this object's fields to query the server for the ticket's purchase and to call the
 * listener.
 */
package com.solsalor.sdk.billing.operator.common.purchase.sms;

import com.solsalor.sdk.billing.IBillingContext;
import com.solsalor.sdk.billing.operator.common.purchase.PurchaseListener;
import com.solsalor.sdk.billing.operator.common.purchase.PurchaseStep;
import com.solsalor.shared.spi.billing.ItemType;

public class PurchasePoller implements PurchaseStep {
	private static final long POLL_INTERVAL_MS = 5000;
	private static final long MAX_POLL_COUNT = 9;

	final IBillingContext billingContext;
	final PurchaseListener listener;

	/**
	 * Together with paymentPartnerId and itemType, identifies the purchase that the poll task asks
	 * the server for.
	 */
	final int ticketId;
	final String paymentPartnerId;
	final ItemType itemType;

	public PurchasePoller(IBillingContext billingContext,
					PurchaseListener listener, int ticketId, String paymentPartnerId,
					ItemType itemType) {
		this.billingContext = billingContext;
		this.listener = listener;

		this.ticketId = ticketId;
		this.paymentPartnerId = paymentPartnerId;
		this.itemType = itemType;
	}

	@Override
	public void execute() {
		new Thread(new PurchasePollTask(this)).start();
	}
}

/*
 * Starts an item purchase off the calling thread: execute reads the current purchase flow context
 * and passes its values, plus the payment partner id from the context attributes, to a new
 * PurchaseRunnable on a fresh thread. The runnable reports the outcome to the listener given here.
 */
package com.solsalor.sdk.billing.operator.common.purchase.item;

import com.solsalor.client.core.IClientContext;
import com.solsalor.sdk.billing.IBillingContext;
import com.solsalor.sdk.billing.operator.common.purchase.PurchaseListener;
import com.solsalor.sdk.billing.operator.common.purchase.PurchaseTask;
import com.solsalor.sdk.billing.spi.impl.PurchaseFlowContext;
import com.solsalor.shared.spi.billing.ItemType;

public class ItemPurchaseTask implements PurchaseTask {
	final IClientContext clientContext;
	final IBillingContext billingContext;
	final PurchaseListener listener;

	public ItemPurchaseTask(IClientContext clientContext, IBillingContext billingContext, PurchaseListener listener) {
		this.clientContext = clientContext;
		this.billingContext = billingContext;
		this.listener = listener;
	}

	@Override
	public void execute() {
		PurchaseFlowContext context = this.billingContext.getPurchaseFlowContextManager().getContext();
		ItemType itemType = context.getItemType();
		String purchaseKey = context.getPurchaseKey();
		String developerPayload = context.getDeveloperPayload();
		Integer ticketId = context.getTicketId();
		// Cast to String: a non-String value under this key throws ClassCastException, and a
		// missing key gives null.
		String paymentPartnerId = (String) context.getAttributes().get("paymentPartnerId");
		new Thread(new PurchaseRunnable(this, paymentPartnerId, developerPayload, ticketId,
								itemType, purchaseKey)).start();
	}
}

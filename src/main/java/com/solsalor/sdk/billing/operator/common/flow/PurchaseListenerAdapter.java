/*
 * Turns purchase callbacks into flow events on the listener. Each event is also passed as the
 * first argument so DismissDelayThread and PurchaseFinishState can recover the outcome later;
 * failures add the BillingError and PurchaseResult after it. The Purchase object itself is not
 * forwarded.
 */
package com.solsalor.sdk.billing.operator.common.flow;

import com.solsalor.client.spi.billing.BillingError;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.sdk.billing.flow.operator.client.PurchaseResult;
import com.solsalor.sdk.billing.operator.common.purchase.PurchaseListener;
import com.solsalor.shared.spi.billing.Purchase;

class PurchaseListenerAdapter implements PurchaseListener
{
	final ChildChallengeState purchaseState;
	final EventListener listener;

	PurchaseListenerAdapter(ChildChallengeState state,
			EventListener listener)
	{
		this.purchaseState = state;
		this.listener = listener;
	}

	@Override
	public void onPending()
	{
		this.listener.onEvent(OperatorEvent.PURCHASE_PENDING,
				new Object[] { OperatorEvent.PURCHASE_PENDING });
	}

	@Override
	public void onFailure(BillingError error,
			PurchaseResult result)
	{
		// Argument order matters: PurchaseFinishState reads the BillingError from index 1.
		this.listener.onEvent(OperatorEvent.PURCHASE_ERROR,
				new Object[] { OperatorEvent.PURCHASE_ERROR, error,
						result });
	}

	@Override
	public void onPurchased(Purchase purchase)
	{
		this.listener.onEvent(OperatorEvent.PURCHASE_SUCCESS,
				new Object[] { OperatorEvent.PURCHASE_SUCCESS });
	}

	@Override
	public void onCancel()
	{
		this.listener.onEvent(OperatorEvent.PURCHASE_CANCELED,
				new Object[] { OperatorEvent.PURCHASE_CANCELED });
	}
}

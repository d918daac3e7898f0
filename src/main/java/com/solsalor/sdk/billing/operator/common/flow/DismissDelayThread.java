/*
 * Background thread, owned by a PurchaseDismissState, that sleeps for the delay the owner picks
 * for the triggering event, then fires DISMISS_PURCHASE_CONFIRMATION with the same arguments,
 * which the table maps to PurchaseFinishState.
 */
package com.solsalor.sdk.billing.operator.common.flow;

import com.solsalor.client.sunshine.event.EventListener;

// Waits for an event-dependent delay, then dismisses the purchase confirmation.
class DismissDelayThread extends Thread
{
	final PurchaseDismissState owner;
	final Object[] args;
	final EventListener listener;

	DismissDelayThread(PurchaseDismissState owner,
			Object[] args, EventListener listener)
	{
		this.owner = owner;
		this.args = args;
		this.listener = listener;
	}

	@Override
	public void run()
	{
		try
		{
			OperatorEvent event = OperatorEvent.NO_CONNECTION;
			// Without arguments the delay for NO_CONNECTION is used; a first argument that is not
			// an OperatorEvent throws ClassCastException before any event fires.
			if ((this.args != null) && (this.args.length > 0))
			{
				event = (OperatorEvent) this.args[0];
			}
			sleep(this.owner.getDismissDelay(event));
		}
		catch (InterruptedException e)
		{
			// An interrupt only cuts the wait short; the dismiss event below still fires.
			e.printStackTrace();
		}
		this.listener
				.onEvent(OperatorEvent.DISMISS_PURCHASE_CONFIRMATION, this.args);
	}
}

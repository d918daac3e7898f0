/*
 * Routes the SMS gateway's outcome back to MoIdentificationState: a confirmed send starts the
 * identification poller thread, a rejected one raises MO_IDENTIFICATION_ERROR through the same
 * listener.
 */
package com.solsalor.sdk.billing.operator.common.flow;

import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.sdk.billing.operator.common.sms.SmsCallback;

class MoSmsCallback implements SmsCallback
{
	final MoIdentificationState owner;
	final EventListener listener;

	MoSmsCallback(MoIdentificationState owner,
			EventListener listener)
	{
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onConfirmed()
	{
		this.owner.startTimeout(this.listener);
	}

	@Override
	public void onRejected()
	{
		this.owner.notifyError(this.listener);
	}
}

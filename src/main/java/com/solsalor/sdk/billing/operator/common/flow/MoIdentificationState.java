/*
 * Sends a mobile-originated activation SMS carrying the consumer id and channel id before the
 * purchase goes ahead. exec shows a progress dialog, applies the optional child-challenge opt-out,
 * and for an SMS purchase request builds and sends the message; MoSmsCallback then starts
 * MoIdentificationPoller on confirmation or reports an error on rejection. Non-SMS requests skip
 * the SMS. Outcomes leave as MO_IDENTIFICATION_SUCCESS or MO_IDENTIFICATION_ERROR on the supplied
 * listener.
 */
package com.solsalor.sdk.billing.operator.common.flow;

import android.app.Activity;

import com.solsalor.client.core.DefaultClientContext;
import com.solsalor.client.core.IClientContext;
import com.solsalor.client.spi.billing.BillingError;
import com.solsalor.client.sunshine.Session;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.state.State;
import com.solsalor.client.sunshine.ui.FlexionScreen;
import com.solsalor.sdk.billing.BillingContext;
import com.solsalor.sdk.billing.IBillingContext;
import com.solsalor.sdk.billing.flow.operator.client.PurchaseResult;
import com.solsalor.sdk.billing.operator.common.request.OperatorPurchaseRequest;
import com.solsalor.sdk.billing.operator.common.request.SmsPurchaseRequest;
import com.solsalor.sdk.billing.operator.common.sms.SmsCallback;
import com.solsalor.sdk.billing.operator.common.sms.SmsGateway;
import com.solsalor.sdk.billing.operator.common.sms.impl.SmsSender;
import com.solsalor.sdk.billing.operator.common.ui.ScreenRegistry;
import com.solsalor.shared.IId;
import com.solsalor.shared.communication.sms.MoActivationSms;

public class MoIdentificationState implements State
{
	final IBillingContext billingContext;
	final IClientContext clientContext;
	private static final long maxRetries = 9L;
	private static final long timeoutMillis = 5000L;

	public MoIdentificationState()
	{
		this.billingContext = BillingContext.getInstance();
		this.clientContext = DefaultClientContext.getInstance();
	}

	private SmsCallback createSmsCallback(EventListener listener)
	{
		return new MoSmsCallback(this, listener);
	}

	// A leading TRUE argument turns the child challenge off for the rest of the session.
	private void consumeChildChallenge(Session session,
			Object... args)
	{
		boolean consume = false;
	    // args[0], when present, must be a Boolean or the cast throws; with no arguments the
	    // challenge setting is left as it is.
	    if (args.length != 0)
	      consume = ((Boolean)args[0]).booleanValue();
	    if (consume)
	    {
	      // Assumes the session already holds a ChildChallengeConfig under this key; without one,
	      // disable throws NullPointerException.
	      ChildChallengeConfig config = (ChildChallengeConfig)session.getAttribute("childChallengeConfig");
	      config.disable();
	    }
	}

	/**
	 * The payload puts PURCHASE_ERROR at index 0 and the BillingError at index 1, the layout
	 * DismissDelayThread and PurchaseFinishState.toResultCode read.
	 */
	final void notifyError(EventListener listener)
	{
		BillingError billingError = new BillingError(
				BillingError.ResponseType.REQUEST_FAILED);
		listener.onEvent(OperatorEvent.MO_IDENTIFICATION_ERROR, new Object[] {
				OperatorEvent.PURCHASE_ERROR, billingError,
				PurchaseResult.INTERNAL_ERROR });
	}

	/**
	 * Runs the poller on its own thread so the SMS callback returns at once.
	 */
	final void startTimeout(EventListener listener)
	{
		new Thread(new MoIdentificationPoller(this, listener)).start();
	}

	@Override
	public void exec(Activity activity, Session session,
			ClientModuleConfig config,
			EventListener listener, Object... args)
	{
		FlexionScreen flexionScreen = this.clientContext
				.getClientModuleService().createScreen(ScreenRegistry.PROGRESS_DIALOG);
		this.clientContext.getScreenService().showScreen(flexionScreen, listener,
				config, activity);
		consumeChildChallenge(session, args);
		OperatorPurchaseRequest purchaseRequest = (OperatorPurchaseRequest) session
				.getAttribute("operatorBillingPurchaseRequest");
		if ((purchaseRequest instanceof SmsPurchaseRequest))
		{
			SmsPurchaseRequest smsRequest = (SmsPurchaseRequest) purchaseRequest;
			SmsGateway gateway = new SmsSender(activity);
			String billingId = this.clientContext.getMemory()
					.getStringValue(IId.STRING_VALUE_CONSUMER_ID).getValue();
			int channelId = this.clientContext.getMemory()
					.getIntegerValue(IId.INT_VALUE_CHANNEL_ID).getValue();
			// Only the first keyword and first destination are used; an empty array throws
			// ArrayIndexOutOfBoundsException.
			MoActivationSms sms = new MoActivationSms(
					smsRequest.getKeywords()[0], billingId,
					Integer.valueOf(channelId));
			String smsText;
			try
			{
				smsText = sms.toText();
			}
			catch (Exception e)
			{
				// A message that cannot be rendered ends this step with an error event and nothing
				// is sent.
				notifyError(listener);
				return;
			}
			SmsCallback callback = createSmsCallback(listener);
			gateway.send(smsRequest.getDestinations()[0],
					smsText, callback);
		}
		else
		{
			// Without an SMS request success is reported synchronously, and the table moves
			// straight on to ChildChallengeState.
			listener
					.onEvent(OperatorEvent.MO_IDENTIFICATION_SUCCESS);
		}
	}
}

/*
 * End state for finished flows: reads the current item id and type from the purchase flow context,
 * turns the triggering event into a result code, writes all three into an Intent through
 * OperatorPaymentResponse, and finishes the activity with Activity.RESULT_OK.
 */
package com.solsalor.sdk.billing.operator.common.flow;

import android.app.Activity;
import android.content.Intent;

import com.solsalor.client.spi.billing.BillingError;
import com.solsalor.client.sunshine.Session;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.state.EndState;
import com.solsalor.sdk.billing.BillingContext;
import com.solsalor.sdk.billing.IBillingContext;
import com.solsalor.sdk.billing.operator.common.request.OperatorErrorMapper;
import com.solsalor.sdk.billing.operator.common.request.OperatorPaymentResponse;
import com.solsalor.sdk.billing.spi.impl.PurchaseFlowContext;
import com.solsalor.shared.spi.billing.ItemType;

public class PurchaseFinishState implements EndState
{
	@Override
	public void exec(Activity activity, Session session,
			ClientModuleConfig config,
			EventListener listener, Object... args)
	{
		IBillingContext billingContext = BillingContext.getInstance();
		PurchaseFlowContext purchaseContext = billingContext
				.getPurchaseFlowContextManager().getContext();
		ItemType itemType = purchaseContext.getItemType();
		String itemId = purchaseContext.getItemId();
		OperatorPaymentResponse paymentResponse = new OperatorPaymentResponse(
				toResultCode(args), itemId, itemType);
		Intent intent = new Intent();
		paymentResponse.writeTo(intent);
		// Clears the stored purchase request so a later flow in the same session does not pick
		// this one up.
		session.setAttribute("operatorBillingPurchaseRequest", null);
		// RESULT_OK is returned for every outcome here; success or failure travels in the Intent's
		// result code.
		activity.setResult(-1, intent);
		activity.finish();
	}

	// Maps the event that ended the flow to the result code returned to the caller.
	private int toResultCode(Object[] args)
	{
		int intValue;
		// args[0] must be an OperatorEvent, so empty arguments throw. For example PURCHASE_PENDING
		// gives 8, PURCHASE_SUCCESS gives 0, and PURCHASE_CANCELED falls to the default 6.
		OperatorEvent event = (OperatorEvent) args[0];
		switch (event)
		{
			case PURCHASE_SUCCESS:
				intValue = 0;
				break;
			case PURCHASE_PENDING:
				intValue = 8;
				break;
			case PURCHASE_ERROR:
				// Only the error case reads args[1], which must be the BillingError, as
				// PurchaseListenerAdapter.onFailure and MoIdentificationState.notifyError place
				// it.
				BillingError billingError = (BillingError) args[1];
				intValue = OperatorErrorMapper.toResultCode(billingError);
				break;
			default:
				intValue = 6;
		}

		return intValue;
	}
}

package com.solsalor.sdk.billing.spi.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.solsalor.client.spi.billing.BillingServiceProviderException;
import com.solsalor.client.spi.billing.PurchaseFlowCallback;
import com.solsalor.client.spi.billing.UserCancelledException;
import com.solsalor.sdk.billing.BillingContext;
import com.solsalor.sdk.billing.IBillingContext;
import com.solsalor.shared.spi.billing.Purchase;
import com.solsalor.util.LogTag;

/**
 * Runs the purchase flow in progress: starts the provider's payment screen for a result, hands
 * the result to the flow and tells the purchase flow callback how the purchase ended. It shows
 * nothing of its own and finishes with the payment screen.
 */
public class PurchaseFlowActivity extends Activity {

	private static final String TAG = LogTag.SPI.getTag(PurchaseFlowActivity.class);
	private static final String EXTRA_PARAMS = "purchaseFlowParams";

	private PurchaseFlowContext context;

	/**
	 * Makes the flow the one that runs the purchase in progress, and the intent that starts it.
	 */
	public static Intent createIntent(IBillingContext billingContext, Context appContext,
			ActivityPurchaseFlow purchaseFlow, Parcelable params) {
		billingContext.getPurchaseFlowContextManager().getContext().setPurchaseFlow(purchaseFlow);
		Intent intent = new Intent(appContext, PurchaseFlowActivity.class);
		intent.putExtra(EXTRA_PARAMS, params);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			context = getManager().getContext();
		} catch (IllegalStateException e) {
			Log.w(TAG, "No purchase flow to run");
			finish();
			return;
		}
		// A recreated activity has started the payment screen already.
		if (savedInstanceState == null) {
			try {
				context.getPurchaseFlow().startPurchaseFlow(this, getIntent().getParcelableExtra(EXTRA_PARAMS));
			} catch (BillingServiceProviderException e) {
				finish(e);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (context == null || requestCode != context.getPurchaseFlow().getRequestCode()) {
			return;
		}
		final PurchaseFlowContext finished = context;
		context = null;
		// The flow may ask the server about the purchase, so not on the main thread.
		new Thread() {
			@Override
			public void run() {
				PurchaseFlowCallback callback = finished.getCallback();
				try {
					if (data == null) {
						callback.onUserCanceled();
					} else {
						Purchase purchase = finished.getPurchaseFlow().handlePurchaseResult(data);
						if (purchase != null) {
							callback.onSuccess(purchase);
						}
					}
				} catch (UserCancelledException e) {
					callback.onUserCanceled();
				} catch (BillingServiceProviderException e) {
					callback.onError(e.getBillingError());
				} finally {
					getManager().clear(finished);
				}
			}
		}.start();
		finish();
	}

	private void finish(BillingServiceProviderException e) {
		Log.w(TAG, "Could not start the payment screen: " + e.getBillingError());
		context.getCallback().onError(e.getBillingError());
		getManager().clear(context);
		context = null;
		finish();
	}

	private static PurchaseFlowContextManager getManager() {
		return BillingContext.getInstance().getPurchaseFlowContextManager();
	}
}

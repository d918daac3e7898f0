/*
 * Stand-in for the PayPal Android SDK's payment screen (a billing service, not rebuilt): it takes
 * no payment. Every payment ends as cancelled by the player, with no confirmation.
 */
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.os.Bundle;

public class PaymentActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}

/*
 * Stand-in for the Fortumo SDK's payment screen (a billing service, not rebuilt): it bills
 * nothing. Every payment ends failed (billing status 3); the result names the request's product
 * and, when payment broadcasts are on, goes out as a status broadcast under their permission.
 */
package mp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity
{
	public static final String ACTION_PAYMENT_STATUS_CHANGED = "mp.info.PAYMENT_STATUS_CHANGED";
	private static final int BILLING_STATUS_FAILED = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent result = new Intent()
				.putExtra(PaymentRequest.EXTRA_PRODUCT_NAME, getIntent().getStringExtra(PaymentRequest.EXTRA_PRODUCT_NAME))
				.putExtra(PaymentRequest.EXTRA_SERVICE_ID, getIntent().getStringExtra(PaymentRequest.EXTRA_SERVICE_ID))
				.putExtra(PaymentResponse.EXTRA_BILLING_STATUS, BILLING_STATUS_FAILED);
		String permission = MpUtils.getPaymentBroadcastPermission(this);
		if (permission != null)
		{
			sendBroadcast(new Intent(result).setAction(ACTION_PAYMENT_STATUS_CHANGED), permission);
		}
		setResult(RESULT_OK, result);
		finish();
	}
}

/*
 * Stand-in for the Fortumo SDK (a billing service, not rebuilt): the result of a payment, read
 * from the payment screen's result intent.
 */
package mp;

import android.content.Intent;

public final class PaymentResponse
{
	static final String EXTRA_BILLING_STATUS = "billing_status";

	private final Intent mResult;

	public PaymentResponse(Intent result)
	{
		mResult = result;
	}

	public String getProductName()
	{
		return mResult.getStringExtra(PaymentRequest.EXTRA_PRODUCT_NAME);
	}

	/* 0 cancelled, 1 pending, 2 billed, 3 failed */
	public int getBillingStatus()
	{
		return mResult.getIntExtra(EXTRA_BILLING_STATUS, 0);
	}
}

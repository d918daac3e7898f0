/*
 * Stand-in for the Fortumo SDK (a billing service, not rebuilt): a payment request, which starts
 * the stand-in's payment screen (PaymentActivity) with its fields as extras.
 */
package mp;

import android.app.Activity;
import android.content.Intent;

public final class PaymentRequest
{
	static final String EXTRA_SERVICE_ID = "service_id";
	static final String EXTRA_SERVICE_SECRET = "service_secret";
	static final String EXTRA_DISPLAY_STRING = "display_string";
	static final String EXTRA_PRODUCT_NAME = "product_name";
	static final String EXTRA_TYPE = "type";
	static final String EXTRA_PRICE_AMOUNT = "price_amount";
	static final String EXTRA_PRICE_CURRENCY = "price_currency";

	private final Intent mFields;

	private PaymentRequest(Intent fields)
	{
		mFields = fields;
	}

	public Intent toIntent(Activity activity)
	{
		return new Intent(mFields).setClass(activity, PaymentActivity.class);
	}

	public static final class PaymentRequestBuilder
	{
		private final Intent mFields = new Intent();

		public PaymentRequestBuilder setService(String serviceId, String serviceSecret)
		{
			mFields.putExtra(EXTRA_SERVICE_ID, serviceId).putExtra(EXTRA_SERVICE_SECRET, serviceSecret);
			return this;
		}

		public PaymentRequestBuilder setDisplayString(String displayString)
		{
			mFields.putExtra(EXTRA_DISPLAY_STRING, displayString);
			return this;
		}

		public PaymentRequestBuilder setProductName(String productName)
		{
			mFields.putExtra(EXTRA_PRODUCT_NAME, productName);
			return this;
		}

		public PaymentRequestBuilder setType(int type)
		{
			mFields.putExtra(EXTRA_TYPE, type);
			return this;
		}

		public PaymentRequestBuilder setPriceAmount(String priceAmount)
		{
			mFields.putExtra(EXTRA_PRICE_AMOUNT, priceAmount);
			return this;
		}

		public PaymentRequestBuilder setPriceCurrency(String priceCurrency)
		{
			mFields.putExtra(EXTRA_PRICE_CURRENCY, priceCurrency);
			return this;
		}

		public PaymentRequest build()
		{
			return new PaymentRequest(mFields);
		}
	}
}

/*
 * Stand-in for the PayPal Android SDK (a billing service, not rebuilt): the payment that the
 * payment screen is asked for.
 */
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public final class PayPalPayment implements Parcelable
{
	private final BigDecimal mAmount;
	private final String mCurrencyCode;
	private final String mShortDescription;
	private final String mPaymentIntent;
	private String mInvoiceNumber;

	public PayPalPayment(BigDecimal amount, String currencyCode, String shortDescription, String paymentIntent)
	{
		mAmount = amount;
		mCurrencyCode = currencyCode;
		mShortDescription = shortDescription;
		mPaymentIntent = paymentIntent;
	}

	public PayPalPayment invoiceNumber(String invoiceNumber)
	{
		mInvoiceNumber = invoiceNumber;
		return this;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeString(mAmount.toPlainString());
		parcel.writeString(mCurrencyCode);
		parcel.writeString(mShortDescription);
		parcel.writeString(mPaymentIntent);
		parcel.writeString(mInvoiceNumber);
	}

	public static final Creator<PayPalPayment> CREATOR = new Creator<PayPalPayment>()
	{
		@Override
		public PayPalPayment createFromParcel(Parcel parcel)
		{
			return new PayPalPayment(new BigDecimal(parcel.readString()), parcel.readString(), parcel.readString(),
					parcel.readString()).invoiceNumber(parcel.readString());
		}

		@Override
		public PayPalPayment[] newArray(int size)
		{
			return new PayPalPayment[size];
		}
	};
}

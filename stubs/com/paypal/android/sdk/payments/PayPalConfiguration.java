/*
 * Stand-in for the PayPal Android SDK (a billing service, not rebuilt; served only as an AAR):
 * the configuration that the payment screen is started with.
 */
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

public final class PayPalConfiguration implements Parcelable
{
	private String mEnvironment;
	private String mClientId;
	private boolean mAcceptCreditCards;

	public PayPalConfiguration environment(String environment)
	{
		mEnvironment = environment;
		return this;
	}

	public PayPalConfiguration clientId(String clientId)
	{
		mClientId = clientId;
		return this;
	}

	public PayPalConfiguration acceptCreditCards(boolean acceptCreditCards)
	{
		mAcceptCreditCards = acceptCreditCards;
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
		parcel.writeString(mEnvironment);
		parcel.writeString(mClientId);
		parcel.writeInt(mAcceptCreditCards ? 1 : 0);
	}

	public static final Creator<PayPalConfiguration> CREATOR = new Creator<PayPalConfiguration>()
	{
		@Override
		public PayPalConfiguration createFromParcel(Parcel parcel)
		{
			return new PayPalConfiguration().environment(parcel.readString()).clientId(parcel.readString())
					.acceptCreditCards(parcel.readInt() != 0);
		}

		@Override
		public PayPalConfiguration[] newArray(int size)
		{
			return new PayPalConfiguration[size];
		}
	};
}

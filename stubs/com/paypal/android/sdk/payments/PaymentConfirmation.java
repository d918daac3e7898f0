/*
 * Stand-in for the PayPal Android SDK (a billing service, not rebuilt): the confirmation of a
 * completed payment, as JSON. The stand-in's payment screen never completes one.
 */
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentConfirmation implements Parcelable
{
	private final String mJson;

	public PaymentConfirmation(JSONObject json)
	{
		mJson = json.toString();
	}

	public JSONObject toJSONObject()
	{
		try
		{
			return new JSONObject(mJson);
		}
		catch (JSONException e)
		{
			throw new IllegalStateException(e);
		}
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeString(mJson);
	}

	public static final Creator<PaymentConfirmation> CREATOR = new Creator<PaymentConfirmation>()
	{
		@Override
		public PaymentConfirmation createFromParcel(Parcel parcel)
		{
			try
			{
				return new PaymentConfirmation(new JSONObject(parcel.readString()));
			}
			catch (JSONException e)
			{
				throw new IllegalStateException(e);
			}
		}

		@Override
		public PaymentConfirmation[] newArray(int size)
		{
			return new PaymentConfirmation[size];
		}
	};
}

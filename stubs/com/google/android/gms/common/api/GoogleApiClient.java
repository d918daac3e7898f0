/*
 * Stand-in for Google Play services' GoogleApiClient (Play services are not in this project):
 * connect() succeeds, answering onConnected on the main looper, or onConnectionFailed when
 * GooglePlayServicesUtil reports Play services unavailable.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient
{
	public interface ConnectionCallbacks
	{
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder
	{
		private final Context mContext;
		private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context)
		{
			mContext = context;
		}

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
		{
			this(context);
			addConnectionCallbacks(callbacks);
			addOnConnectionFailedListener(failedListener);
		}

		public Builder addApi(Api api)
		{
			return this;
		}

		public Builder addScope(Scope scope)
		{
			return this;
		}

		public Builder setAccountName(String accountName)
		{
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks)
		{
			mCallbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener failedListener)
		{
			mFailedListeners.add(failedListener);
			return this;
		}

		public GoogleApiClient build()
		{
			return new GoogleApiClient(this);
		}
	}

	private final Context mContext;
	private final List<ConnectionCallbacks> mCallbacks;
	private final List<OnConnectionFailedListener> mFailedListeners;
	private boolean mConnecting = false;
	private boolean mConnected = false;

	private GoogleApiClient(Builder builder)
	{
		mContext = builder.mContext;
		mCallbacks = builder.mCallbacks;
		mFailedListeners = builder.mFailedListeners;
	}

	public void registerConnectionCallbacks(ConnectionCallbacks callbacks)
	{
		mCallbacks.add(callbacks);
	}

	public void connect()
	{
		if (mConnecting || mConnected)
			return;
		mConnecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if (!mConnecting)
					return;
				mConnecting = false;
				int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
				if (code == ConnectionResult.SUCCESS)
				{
					mConnected = true;
					for (ConnectionCallbacks callbacks : new ArrayList<ConnectionCallbacks>(mCallbacks))
						callbacks.onConnected(null);
				}
				else
				{
					for (OnConnectionFailedListener listener : new ArrayList<OnConnectionFailedListener>(mFailedListeners))
						listener.onConnectionFailed(new ConnectionResult(code));
				}
			}
		});
	}

	public void disconnect()
	{
		mConnecting = false;
		mConnected = false;
	}

	public boolean isConnected()
	{
		return mConnected;
	}

	public boolean isConnecting()
	{
		return mConnecting;
	}
}

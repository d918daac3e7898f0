/*
 * Stand-in for Google Play services' GoogleApiClient (Play services are not in this project):
 * connect() succeeds, answering onConnected on the main looper, or onConnectionFailed when
 * GooglePlayServicesUtil reports Play services unavailable. A client with OAuth scopes signs in
 * with its account (the one it is built with, else the device's first Google account), and
 * fails with SIGN_IN_REQUIRED when there is none.
 */
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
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
		private final List<Api> mApis = new ArrayList<Api>();
		private boolean mSignIn = false;
		private String mAccountName = null;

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
			mApis.add(api);
			return this;
		}

		public Builder addScope(Scope scope)
		{
			mSignIn = true;
			return this;
		}

		public Builder setAccountName(String accountName)
		{
			mAccountName = accountName;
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
	private final List<Api> mApis;
	private final boolean mSignIn;
	private final String mAccountName;
	private boolean mConnecting = false;
	private boolean mConnected = false;

	private GoogleApiClient(Builder builder)
	{
		mContext = builder.mContext;
		mCallbacks = builder.mCallbacks;
		mFailedListeners = builder.mFailedListeners;
		mApis = builder.mApis;
		mSignIn = builder.mSignIn;
		mAccountName = builder.mAccountName;
	}

	public Context getContext()
	{
		return mContext;
	}

	public boolean hasConnectedApi(Api api)
	{
		return mConnected && mApis.contains(api);
	}

	/** The signed-in account: the one the client was built with, else the device's first Google account; null if it is not on the device. */
	public String getAccountName()
	{
		for (Account account : AccountManager.get(mContext).getAccountsByType("com.google"))
			if (mAccountName == null || mAccountName.equals(account.name))
				return account.name;
		return null;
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
				if (code == ConnectionResult.SUCCESS && mSignIn && getAccountName() == null)
				{
					Intent picker = AccountManager.newChooseAccountIntent(null, null, new String[] { "com.google" }, null, null, null, null);
					for (OnConnectionFailedListener listener : new ArrayList<OnConnectionFailedListener>(mFailedListeners))
						listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, picker));
				}
				else if (code == ConnectionResult.SUCCESS)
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

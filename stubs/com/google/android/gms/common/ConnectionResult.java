/*
 * Stand-in for Google Play services' ConnectionResult (Play services are not in this project):
 * the outcome of a GoogleApiClient connection, with its error code. No error has a resolution.
 */
package com.google.android.gms.common;

import android.app.Activity;

public class ConnectionResult
{
	public static final int SUCCESS = 0;

	private final int mErrorCode;

	public ConnectionResult(int errorCode)
	{
		mErrorCode = errorCode;
	}

	public int getErrorCode()
	{
		return mErrorCode;
	}

	public boolean hasResolution()
	{
		return false;
	}

	public void startResolutionForResult(Activity activity, int requestCode)
	{
	}

	@Override
	public String toString()
	{
		return "ConnectionResult{statusCode=" + mErrorCode + "}";
	}
}

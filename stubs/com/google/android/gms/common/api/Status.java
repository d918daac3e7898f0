/*
 * Stand-in for Google Play services' Status (Play services are not in this project): the status
 * code of a finished call.
 */
package com.google.android.gms.common.api;

public final class Status
{
	public static final Status SUCCESS = new Status(0);

	private final int mStatusCode;

	public Status(int statusCode)
	{
		mStatusCode = statusCode;
	}

	public int getStatusCode()
	{
		return mStatusCode;
	}

	@Override
	public String toString()
	{
		return "Status{statusCode=" + mStatusCode + "}";
	}
}

/*
 * Stand-in for Google Play services' Scope (Play services are not in this project): an OAuth
 * scope that a GoogleApiClient is built with.
 */
package com.google.android.gms.common.api;

public final class Scope
{
	private final String mUri;

	public Scope(String uri)
	{
		mUri = uri;
	}

	@Override
	public String toString()
	{
		return mUri;
	}
}

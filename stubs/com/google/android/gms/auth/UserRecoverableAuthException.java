/*
 * Stand-in for Google Play services' UserRecoverableAuthException (Play services are not in this
 * project): an auth error that the screen in getIntent() lets the user resolve.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException
{
	private final Intent mIntent;

	public UserRecoverableAuthException(String message, Intent intent)
	{
		super(message);
		mIntent = intent;
	}

	public Intent getIntent()
	{
		return (mIntent == null) ? null : new Intent(mIntent);
	}
}

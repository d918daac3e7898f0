/*
 * Stand-in for the Facebook SDK's FacebookSdk (Facebook is not in this project): keeps the
 * application context, where the access token is stored.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk
{
	private static Context sContext = null;

	public static synchronized void sdkInitialize(Context context)
	{
		sContext = context.getApplicationContext();
	}

	public static synchronized Context getApplicationContext()
	{
		return sContext;
	}
}

/*
 * Stand-in for Crashlytics (a crash-report service, not rebuilt): the log lines and keys that
 * would go with the next crash report are written to the device log under the tag "CrashlyticsCore".
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit
{
	private static final String TAG = "CrashlyticsCore";

	public static void log(String message)
	{
		Log.i(TAG, "log: " + message);
	}

	public static void setString(String key, String value)
	{
		Log.i(TAG, "key: " + key + " = " + value);
	}

	public static void setFloat(String key, float value)
	{
		Log.i(TAG, "key: " + key + " = " + value);
	}

	public static void setInt(String key, int value)
	{
		Log.i(TAG, "key: " + key + " = " + value);
	}
}

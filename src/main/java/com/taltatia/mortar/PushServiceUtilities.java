package com.taltatia.mortar;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Push state shared with the engine: the game activity, the extras of the last push received,
 * and the GCM sender id from the application's meta-data.
 */
public class PushServiceUtilities
{
	public static final String GCM_SENDER_ID_KEY = "com.taltatia.gcmSenderId";

	public static Activity activity = null;
	public static Bundle lastBundle = null;

	/**
	 * Returns null when the manifest has no sender id. A numeric value, which the manifest stores
	 * as a number, is returned as its decimal text.
	 */
	public static String GetGCMSenderIdFromManifest()
	{
		Context context = MortarApplication.getContext();
		try
		{
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Object value = (ai.metaData != null) ? ai.metaData.get(GCM_SENDER_ID_KEY) : null;
			return (value != null) ? value.toString() : null;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.e("taltatia.Mortar", "Couldn't read the GCM sender id: " + e.toString());
		}
		return null;
	}
}

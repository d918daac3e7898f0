/*
 * Small working replacement for the OpenUDID library (not served by a registry): sync gives the
 * device an open unique id, kept in the app's preferences; the first sync makes it from the
 * device's ANDROID_ID or, without one, from a random UUID.
 */
package org.OpenUDID;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class OpenUDID_manager
{
	public static final String PREFS_NAME = "openudid_prefs";
	public static final String PREF_KEY = "openudid";

	private static String sOpenUDID = null;

	public static synchronized void sync(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		sOpenUDID = prefs.getString(PREF_KEY, null);
		if (sOpenUDID == null)
		{
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			sOpenUDID = (androidId != null && androidId.length() > 0) ? androidId : UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(PREF_KEY, sOpenUDID).apply();
		}
	}
}

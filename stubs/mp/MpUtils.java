/*
 * Stand-in for the Fortumo SDK (a billing service, not rebuilt; no registry serves it): whether
 * the app gets payment status broadcasts, and under which permission. Kept in the app's
 * preferences.
 */
package mp;

import android.content.Context;

public final class MpUtils
{
	private static final String PREFERENCES = "mp.MpUtils";
	private static final String KEY_PERMISSION = "paymentBroadcastPermission";

	private MpUtils() {}

	public static boolean isPaymentBroadcastEnabled(Context context)
	{
		return getPaymentBroadcastPermission(context) != null;
	}

	public static void enablePaymentBroadcast(Context context, String permission)
	{
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(KEY_PERMISSION, permission).apply();
	}

	/* null while payment broadcasts are off */
	static String getPaymentBroadcastPermission(Context context)
	{
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_PERMISSION, null);
	}
}

package com.taltatia.mortar;

import android.os.Handler;

/**
 * The running game activity and a handler on its UI thread, set in MortarGameActivity.onCreate
 * for the services that the engine calls.
 */
public class Advertising
{
	public static MortarGameActivity activity = null;
	public static Handler handler = null;
}

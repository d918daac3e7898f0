/*
 * Stand-in for the AppLovin ad server (an ad service, not rebuilt): whether it has a rewarded
 * video to offer. Tests and the start command set it; without one a preload answers no fill.
 */
package com.applovin.sdk;

public final class AdServer
{
	private static boolean sFill = false;

	private AdServer() {}

	public static synchronized void setFill(boolean fill)
	{
		sFill = fill;
	}

	public static synchronized boolean hasFill()
	{
		return sFill;
	}
}

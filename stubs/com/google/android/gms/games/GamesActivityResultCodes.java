/*
 * Stand-in for Google Play services' GamesActivityResultCodes (Play services are not in this
 * project): what a Play Games screen can answer besides RESULT_OK and RESULT_CANCELED.
 */
package com.google.android.gms.games;

public final class GamesActivityResultCodes
{
	public static final int RESULT_RECONNECT_REQUIRED = 10001;
}

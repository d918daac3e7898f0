/*
 * Stand-in for Google Play services' GamesStatusCodes (Play services are not in this project).
 */
package com.google.android.gms.games;

public final class GamesStatusCodes
{
	public static final int STATUS_OK = 0;
	public static final int STATUS_CLIENT_RECONNECT_REQUIRED = 2;
}

/*
 * Stand-in for the Facebook SDK's AccessToken (Facebook is not in this project): the current
 * token is kept in the app's preferences, as the SDK caches it, and every change reaches the
 * AccessTokenTrackers. With no Facebook server, a refresh extends the token's life.
 */
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public final class AccessToken
{
	/** How long a refreshed token stays good. */
	static final long REFRESHED_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;

	private final String mToken;
	private final String mUserId;
	private final Date mExpires;

	public AccessToken(String token, String userId, Date expires)
	{
		mToken = token;
		mUserId = userId;
		mExpires = expires;
	}

	public String getToken()
	{
		return mToken;
	}

	public String getUserId()
	{
		return mUserId;
	}

	public Date getExpires()
	{
		return mExpires;
	}

	private static SharedPreferences store()
	{
		return FacebookSdk.getApplicationContext().getSharedPreferences("com.facebook.AccessToken", Context.MODE_PRIVATE);
	}

	public static AccessToken getCurrentAccessToken()
	{
		SharedPreferences store = store();
		if (!store.contains("token"))
			return null;
		return new AccessToken(store.getString("token", null), store.getString("user_id", null), new Date(store.getLong("expires", 0)));
	}

	public static void setCurrentAccessToken(AccessToken token)
	{
		AccessToken old = getCurrentAccessToken();
		if (token == null)
			store().edit().clear().apply();
		else
			store().edit().putString("token", token.mToken).putString("user_id", token.mUserId).putLong("expires", token.mExpires.getTime()).apply();
		AccessTokenTracker.changed(old, token);
	}

	public static void refreshCurrentAccessTokenAsync()
	{
		AccessToken token = getCurrentAccessToken();
		if (token != null)
			setCurrentAccessToken(new AccessToken(token.mToken, token.mUserId, new Date(System.currentTimeMillis() + REFRESHED_LIFETIME_MS)));
	}
}

/*
 * Stand-in for Google Play services' GoogleAuthUtil (Play services are not in this project): with
 * no Google server, the token for a scope (for an "oauth2:server:" scope, a one-time server auth
 * code) is a fresh random one, given for a Google account that is on the device.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public final class GoogleAuthUtil
{
	public static String getToken(Context context, String accountName, String scope, Bundle extras) throws IOException, GoogleAuthException
	{
		for (Account account : AccountManager.get(context).getAccountsByType("com.google"))
			if (account.name.equals(accountName))
				return UUID.randomUUID().toString();
		throw new GoogleAuthException("unknown account: " + accountName);
	}
}

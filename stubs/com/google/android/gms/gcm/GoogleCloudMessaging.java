/*
 * Stand-in for Google Cloud Messaging's client (a device service, not in this project): register
 * gives this app the same registration id for the same sender each time, which also comes to the
 * app as GCM's REGISTRATION broadcast, and fails as the service does with no network.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

public class GoogleCloudMessaging
{
	private final Context mContext;

	private GoogleCloudMessaging(Context context)
	{
		mContext = context.getApplicationContext();
	}

	public static GoogleCloudMessaging getInstance(Context context)
	{
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException
	{
		if (senderIds == null || senderIds.length == 0 || senderIds[0] == null || senderIds[0].length() == 0)
			throw new IllegalArgumentException("No senderIds");
		NetworkInfo network = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (network == null || !network.isConnected())
			throw new IOException("SERVICE_NOT_AVAILABLE");
		String sender = String.join(",", senderIds);
		String id = "gcm-" + Integer.toHexString((mContext.getPackageName() + ":" + sender).hashCode()) + "-" + sender;
		mContext.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").setPackage(mContext.getPackageName())
				.addCategory(mContext.getPackageName()).putExtra("registration_id", id));
		return id;
	}
}

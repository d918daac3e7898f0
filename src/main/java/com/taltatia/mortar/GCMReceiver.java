package com.taltatia.mortar;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

/**
 * GCM's receiver for the game: its GCMIntentService is in this package, not the application's.
 */
public class GCMReceiver extends GCMBroadcastReceiver
{
	@Override
	protected String getGCMIntentServiceClassName(Context context)
	{
		return GCMIntentService.class.getName();
	}
}

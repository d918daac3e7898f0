/*
 * Stand-in for the GCM client library's GCMBroadcastReceiver (GCM needs Play services, which are
 * not in this project): hands what GCM broadcasts to the app's service that extends
 * GCMBaseIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.util.Log;

public class GCMBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		try
		{
			ServiceInfo[] services = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
			for (ServiceInfo service : (services == null) ? new ServiceInfo[0] : services)
				if (GCMBaseIntentService.class.isAssignableFrom(Class.forName(service.name, false, context.getClassLoader())))
					context.startService(new Intent(intent).setClassName(context, service.name));
		}
		catch (Exception e)
		{
			Log.e("GCMBroadcastReceiver", "No GCM service: " + e);
		}
	}
}

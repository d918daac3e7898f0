/*
 * Stand-in for Google Play services' fused location provider (a device service, not in this
 * project): takes location update requests and their removal, and answers success.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class FusedLocationProviderApi
{
	public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener)
	{
		return new PendingResult<Status>(Status.SUCCESS);
	}

	public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, PendingIntent callbackIntent)
	{
		return new PendingResult<Status>(Status.SUCCESS);
	}

	public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener)
	{
		return new PendingResult<Status>(Status.SUCCESS);
	}

	public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, PendingIntent callbackIntent)
	{
		return new PendingResult<Status>(Status.SUCCESS);
	}
}

/*
 * Stand-in for Google Play services' geofencing API (a device service, not in this project):
 * takes geofences to monitor and their removal, and answers success.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.List;

public class GeofencingApi
{
	public PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent pendingIntent)
	{
		return new PendingResult<Status>(Status.SUCCESS);
	}

	public PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent pendingIntent)
	{
		return new PendingResult<Status>(Status.SUCCESS);
	}

	public PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> geofenceRequestIds)
	{
		return new PendingResult<Status>(Status.SUCCESS);
	}
}

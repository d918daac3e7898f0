/*
 * Stand-in for Google Play services' geofencing API (a device service, not in this project): it
 * keeps the geofences that it is asked to monitor, each with the PendingIntent that it came with,
 * until they are removed. A transition that the device makes (setTransition, which the tests and
 * the start command call) is sent through those PendingIntents, with the extras that
 * GeofencingEvent reads, for the monitored geofences among those named that watch for it.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofencingApi
{
	private static final class Monitored
	{
		final Geofence geofence;
		final PendingIntent intent;
		final Context context;

		Monitored(Geofence geofence, PendingIntent intent, Context context)
		{
			this.geofence = geofence;
			this.intent = intent;
			this.context = context;
		}
	}

	/* by request id */
	private final Map<String, Monitored> mGeofences = new LinkedHashMap<String, Monitored>();

	public PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent pendingIntent)
	{
		for (Geofence geofence : request.getGeofences())
			mGeofences.put(geofence.mRequestId, new Monitored(geofence, pendingIntent, client.getContext()));
		return new PendingResult<Status>(Status.SUCCESS);
	}

	public PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent pendingIntent)
	{
		for (Iterator<Monitored> i = mGeofences.values().iterator(); i.hasNext(); )
			if (i.next().intent.equals(pendingIntent))
				i.remove();
		return new PendingResult<Status>(Status.SUCCESS);
	}

	public PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> geofenceRequestIds)
	{
		mGeofences.keySet().removeAll(geofenceRequestIds);
		return new PendingResult<Status>(Status.SUCCESS);
	}

	/** The device has entered or left (a Geofence.GEOFENCE_TRANSITION_* value) these geofences. */
	public void setTransition(int transition, String... requestIds)
	{
		Map<PendingIntent, ArrayList<String>> ids = new LinkedHashMap<PendingIntent, ArrayList<String>>();
		for (String id : requestIds)
		{
			Monitored monitored = mGeofences.get(id);
			if (monitored != null && (monitored.geofence.mTransitionTypes & transition) != 0)
				ids.computeIfAbsent(monitored.intent, intent -> new ArrayList<String>()).add(id);
		}
		for (Map.Entry<PendingIntent, ArrayList<String>> entry : ids.entrySet())
		{
			try
			{
				entry.getKey().send(mGeofences.get(entry.getValue().get(0)).context, 0, new Intent()
						.putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
						.putExtra(GeofencingEvent.EXTRA_REQUEST_IDS, entry.getValue().toArray(new String[0])));
			}
			catch (PendingIntent.CanceledException e)
			{
				removeGeofences(null, entry.getKey());
			}
		}
	}

	void clear()
	{
		mGeofences.clear();
	}
}

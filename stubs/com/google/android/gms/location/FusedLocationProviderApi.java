/*
 * Stand-in for Google Play services' fused location provider (a device service, not in this
 * project): it keeps the location update requests, by listener or by PendingIntent, until they
 * are removed, and hands each fix that the device gets (setLocation, which the tests and the start
 * command call) to the requests that it satisfies: to a listener on the main looper, through a
 * PendingIntent with the fix in the extra KEY_LOCATION_CHANGED. A request gets its first fix, then
 * one each time its fastest interval has passed and the device has moved its smallest
 * displacement.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class FusedLocationProviderApi
{
	public static final String KEY_LOCATION_CHANGED = "com.google.android.location.LOCATION";

	private static final class Request
	{
		final Context context;
		final LocationRequest request;
		Location last;

		Request(GoogleApiClient client, LocationRequest request)
		{
			this.context = client.getContext();
			this.request = request;
		}
	}

	/* by LocationListener or PendingIntent, in the order requested */
	private final Map<Object, Request> mRequests = new LinkedHashMap<Object, Request>();

	public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener)
	{
		mRequests.put(listener, new Request(client, request));
		return new PendingResult<Status>(Status.SUCCESS);
	}

	public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, PendingIntent callbackIntent)
	{
		mRequests.put(callbackIntent, new Request(client, request));
		return new PendingResult<Status>(Status.SUCCESS);
	}

	public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener)
	{
		mRequests.remove(listener);
		return new PendingResult<Status>(Status.SUCCESS);
	}

	public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, PendingIntent callbackIntent)
	{
		mRequests.remove(callbackIntent);
		return new PendingResult<Status>(Status.SUCCESS);
	}

	/** The device's position now: a fix with this location's coordinates and accuracy. */
	public void setLocation(Location location)
	{
		final Location fix = new Location(location);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		for (Map.Entry<Object, Request> entry : new ArrayList<Map.Entry<Object, Request>>(mRequests.entrySet()))
		{
			Request request = entry.getValue();
			if (request.last != null && ((fix.getElapsedRealtimeNanos() - request.last.getElapsedRealtimeNanos()) / 1000000 < request.request.mFastestInterval
					|| fix.distanceTo(request.last) < request.request.mSmallestDisplacement))
				continue;
			request.last = fix;
			if (entry.getKey() instanceof PendingIntent)
			{
				try
				{
					((PendingIntent) entry.getKey()).send(request.context, 0, new Intent().putExtra(KEY_LOCATION_CHANGED, new Location(fix)));
				}
				catch (PendingIntent.CanceledException e)
				{
					mRequests.remove(entry.getKey());
				}
			}
			else
			{
				final LocationListener listener = (LocationListener) entry.getKey();
				new Handler(Looper.getMainLooper()).post(new Runnable()
				{
					@Override
					public void run()
					{
						listener.onLocationChanged(new Location(fix));
					}
				});
			}
		}
	}

	void clear()
	{
		mRequests.clear();
	}
}

/*
 * Stand-in for Google Play services' GeofencingEvent (Play services are not in this project): a
 * geofence transition read from the intent that the geofencing service sends, with the extras
 * named here.
 */
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class GeofencingEvent
{
	public static final String EXTRA_ERROR_CODE = "gms.geofence.errorCode";
	public static final String EXTRA_TRANSITION = "gms.geofence.transition";
	public static final String EXTRA_REQUEST_IDS = "gms.geofence.requestIds";

	private final int mErrorCode;
	private final int mTransition;
	private final List<Geofence> mTriggeringGeofences = new ArrayList<Geofence>();

	private GeofencingEvent(Intent intent)
	{
		mErrorCode = intent.getIntExtra(EXTRA_ERROR_CODE, -1);
		mTransition = intent.getIntExtra(EXTRA_TRANSITION, -1);
		String[] ids = intent.getStringArrayExtra(EXTRA_REQUEST_IDS);
		if (ids != null)
			for (String id : ids)
				mTriggeringGeofences.add(new Geofence.Builder().setRequestId(id).build());
	}

	public static GeofencingEvent fromIntent(Intent intent)
	{
		return new GeofencingEvent(intent);
	}

	public boolean hasError()
	{
		return mErrorCode != -1;
	}

	public int getErrorCode()
	{
		return mErrorCode;
	}

	public int getGeofenceTransition()
	{
		return mTransition;
	}

	public List<Geofence> getTriggeringGeofences()
	{
		return mTriggeringGeofences;
	}
}

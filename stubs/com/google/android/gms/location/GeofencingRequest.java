/*
 * Stand-in for Google Play services' GeofencingRequest (Play services are not in this project):
 * the geofences to add.
 */
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public final class GeofencingRequest
{
	public static final class Builder
	{
		private final List<Geofence> mGeofences = new ArrayList<Geofence>();

		public Builder addGeofences(List<Geofence> geofences)
		{
			mGeofences.addAll(geofences);
			return this;
		}

		public GeofencingRequest build()
		{
			return new GeofencingRequest(mGeofences);
		}
	}

	private final List<Geofence> mGeofences;

	private GeofencingRequest(List<Geofence> geofences)
	{
		mGeofences = geofences;
	}

	public List<Geofence> getGeofences()
	{
		return mGeofences;
	}
}

/*
 * Stand-in for Google Play services' Geofence (Play services are not in this project): a circular
 * region to monitor, with its id, expiry and the transitions of interest.
 */
package com.google.android.gms.location;

public final class Geofence
{
	public static final int GEOFENCE_TRANSITION_ENTER = 1;
	public static final int GEOFENCE_TRANSITION_EXIT = 2;
	public static final int GEOFENCE_TRANSITION_DWELL = 4;
	public static final long NEVER_EXPIRE = -1L;

	public static final class Builder
	{
		private final Geofence mGeofence = new Geofence();

		public Builder setRequestId(String requestId)
		{
			mGeofence.mRequestId = requestId;
			return this;
		}

		public Builder setCircularRegion(double latitude, double longitude, float radius)
		{
			mGeofence.mLatitude = latitude;
			mGeofence.mLongitude = longitude;
			mGeofence.mRadius = radius;
			return this;
		}

		public Builder setExpirationDuration(long durationMillis)
		{
			mGeofence.mExpirationDuration = durationMillis;
			return this;
		}

		public Builder setTransitionTypes(int transitionTypes)
		{
			mGeofence.mTransitionTypes = transitionTypes;
			return this;
		}

		public Geofence build()
		{
			return mGeofence;
		}
	}

	String mRequestId;
	double mLatitude;
	double mLongitude;
	float mRadius;
	long mExpirationDuration = NEVER_EXPIRE;
	int mTransitionTypes;

	private Geofence()
	{
	}

	public String getRequestId()
	{
		return mRequestId;
	}

	@Override
	public String toString()
	{
		return "Geofence[" + mRequestId + " " + mLatitude + "," + mLongitude + " r=" + mRadius + "]";
	}
}

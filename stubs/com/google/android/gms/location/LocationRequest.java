/*
 * Stand-in for Google Play services' LocationRequest (Play services are not in this project):
 * the priority, intervals and displacement of a location update request.
 */
package com.google.android.gms.location;

public final class LocationRequest
{
	public static final int PRIORITY_HIGH_ACCURACY = 100;
	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
	public static final int PRIORITY_LOW_POWER = 104;

	int mPriority = PRIORITY_BALANCED_POWER_ACCURACY;
	long mInterval = 3600000;
	long mFastestInterval = 600000;
	float mSmallestDisplacement = 0;

	public static LocationRequest create()
	{
		return new LocationRequest();
	}

	public LocationRequest setPriority(int priority)
	{
		mPriority = priority;
		return this;
	}

	public LocationRequest setInterval(long millis)
	{
		mInterval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis)
	{
		mFastestInterval = millis;
		return this;
	}

	public LocationRequest setSmallestDisplacement(float meters)
	{
		mSmallestDisplacement = meters;
		return this;
	}
}

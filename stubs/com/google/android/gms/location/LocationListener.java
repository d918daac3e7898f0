/*
 * Stand-in for Google Play services' LocationListener (Play services are not in this project).
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener
{
	void onLocationChanged(Location location);
}

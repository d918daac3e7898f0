/*
 * Stand-in for Google Play services' LocationServices (Play services are not in this project):
 * the location API name and its fused location and geofencing entry points. reboot() is the
 * device restarting: Play services forget every location request and geofence.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices
{
	public static final Api API = new Api("LocationServices.API");
	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
	public static final GeofencingApi GeofencingApi = new GeofencingApi();

	public static void reboot()
	{
		FusedLocationApi.clear();
		GeofencingApi.clear();
	}
}

/*
 * Turns a geofencing broadcast into a GeofencingEvent and passes it to a GeofenceTransitionService
 * built around the shared GeoLocationService. Events that carry an error are only logged with
 * their error code.
 */
package com.pribelix.android.sdk.location.geo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.GeofencingEvent;
import com.pribelix.android.sdk.internal.location.geo.GeoLocationService;
import com.pribelix.android.sdk.internal.location.geo.GeofenceTransitionService;
import com.pribelix.android.sdk.internal.log.Logger;

public class GeofenceTransitionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.d("Geofence transition handler called.");
		try {
			GeofencingEvent event = GeofencingEvent.fromIntent(intent);
			if(event.hasError()){
				Logger.e("Geofence event error code:" + event.getErrorCode());
			} else {
				GeoLocationService glc = GeoLocationService.geoLocationService(context);
				// A new transition service is created for each broadcast, so this receiver keeps
				// no state between events.
				GeofenceTransitionService gts = new GeofenceTransitionService(glc);
				gts.processEvent(event);
			}
		} catch (Exception e){
			Logger.e("Exception caught in the geofence transition listener: " + e);
		}
	}
}

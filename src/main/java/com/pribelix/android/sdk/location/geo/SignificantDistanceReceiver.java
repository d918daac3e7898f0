/*
 * Reads the location attached to a significant-distance broadcast and passes it to
 * GeoLocationService with the flag false. A broadcast without a location is ignored, and
 * exceptions are logged as warnings.
 */
package com.pribelix.android.sdk.location.geo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.pribelix.android.sdk.internal.location.geo.GeoLocationService;
import com.pribelix.android.sdk.internal.log.Logger;

public class SignificantDistanceReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.v("onReceive (SignificantDistanceReceiver)");
		try {
			Bundle bundle = intent.getExtras();
			Logger.v("Bundle : " + bundle.keySet().toString());

			// The location is read from the extras under this key; if it is absent, get returns
			// null.
			Location location = (Location) bundle.get("com.google.android.location.LOCATION");

			// With no location there is nothing to forward, so the receiver returns quietly.
			if(location==null) return;

			Logger.v("Location : " + location.toString());
			GeoLocationService.geoLocationService(context).receivedLocation(location, false);
		} catch (Exception e) {
			Logger.w("Exception caught in the significant location distance listener: " + e);
		}
	}
}

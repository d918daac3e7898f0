/*
 * Handles its broadcast by asking the shared GeoLocationService to restore its location
 * registration if required, and only logs the intent extras.
 */
package com.pribelix.android.sdk.location.geo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pribelix.android.sdk.internal.location.geo.GeoLocationService;
import com.pribelix.android.sdk.internal.log.Logger;

public class BootReceiver extends BroadcastReceiver {

	Context context;
	
	@Override
    public void onReceive(Context context, Intent intent) {
		
		Logger.d("Entered onReceive: " + intent.getExtras());
		
	    // The context is kept in a field because reregisterSignificantLocationAndGeofences reads
	    // it, so it must be set before that call.
	    this.context = context;
	
	    reregisterSignificantLocationAndGeofences();
	}

	void reregisterSignificantLocationAndGeofences(){
		GeoLocationService.geoLocationService(context).restoreRegistrationIfRequired();
	}
	
	
	
}

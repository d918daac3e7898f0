/*
 * On each scheduled poll broadcast, asks the standard location source of GeoLocationService to
 * continue polling. Each location it reports is passed back to the service with the flag true,
 * while the significant-change receivers pass false.
 */
package com.pribelix.android.sdk.location.geo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.location.LocationListener;
import com.pribelix.android.sdk.internal.location.geo.GeoLocationService;
import com.pribelix.android.sdk.internal.log.Logger;

public class PollAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.v("Scheduled poll started.");
        try {
            Bundle bundle = intent.getExtras();
            // If the intent has no extras, keySet throws here and the catch below logs it, so no
            // polling happens for that broadcast.
            Logger.v("Bundle : " + bundle.keySet().toString());


            // The variable is declared final so that the anonymous listener can capture it.
            final GeoLocationService geoLocationService = GeoLocationService.geoLocationService(context);

            geoLocationService.getStandardLocation().continuePolling(new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    geoLocationService.receivedLocation(location, true);
                }
            });
        } catch (Exception e) {
            Logger.e("Exception caught in the gps location poll broadcast receiver" + e);
        }
    }
}

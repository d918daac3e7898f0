/*
 * Handles geofence transition events from the Play services geofencing API. Enter and exit events
 * have their triggering geofence ids collected and passed, with the stored geofences, to
 * LocationMonitor to update transition state. When the monitor asks for polling, a standard
 * location request is started whose fixes go to GeoLocationService.receivedLocation with the
 * include flag set. Any other transition type is logged as an error and ignored.
 */
package com.pribelix.android.sdk.internal.location.geo;

import android.location.Location;
import android.text.TextUtils;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.LocationListener;
import com.pribelix.android.sdk.internal.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * Processes geofence enter and exit transitions.
 */
public class GeofenceTransitionService {

    private GeoLocationService geoLocationService;

    public GeofenceTransitionService(GeoLocationService geoLocationService)
    {
        this.geoLocationService = geoLocationService;
    }

    public void processEvent(GeofencingEvent geofencingEvent) {

        // Get the transition type.
        int geofenceTransition = geofencingEvent.getGeofenceTransition();

        // Test that the reported transition was of interest.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER || geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {


            // The ids are copied into an array so they can be joined for the log line and turned
            // into a list for the monitor.
            List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
            String[] geofenceIds = new String[triggeringGeofences.size()];

            for (int index=0; index < triggeringGeofences.size(); index++) {
                geofenceIds[index] = triggeringGeofences.get(index).getRequestId();
            }

            LocationSettings locationSettings = geoLocationService.getLocationSettings();

            String ids = TextUtils.join(",",geofenceIds);
            Logger.d("Geo transition: " +  GeofenceTransitionState.transitionAsString(geofenceTransition) +
                    ", with ids: " + ids);

            // Arrays.asList is fixed-size, so wrapping it in an ArrayList gives the monitor a
            // resizable list.
            List<String> geoFenceIdList = new ArrayList<>(Arrays.asList(geofenceIds));
            // The stored geofences from LocationSettings are passed alongside so transition states
            // are checked against the currently saved regions.
            boolean needToPollForLocationUpdates = geoLocationService.getLocationMonitor().updateTransitionStates(geoFenceIdList, geofenceTransition, locationSettings.restoreGeofences());
            if (needToPollForLocationUpdates) {
                // The fixes take the full receivedLocation path: geofence refresh, a post when
                // accurate, and retry counting toward stopping the request.
                geoLocationService.getStandardLocation().start(new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        geoLocationService.receivedLocation(location,true);
                    }
                });
            }

        } else {
            // Log the error.
            Logger.e("An invalid transition occured:" + geofenceTransition);
        }
    }
}

/*
 * Registers and unregisters geofences with the Play services geofencing API.
 * refreshGeofenceMonitoring opens a connection through GeoHelper and, once connected,
 * updateGeofences picks one of three paths: remove everything when nothing is to be added, only
 * add when nothing is to be removed, or remove by id and then add inside the removal callback so
 * the add follows the removal. Transitions are delivered through a PendingIntent aimed at
 * GeofenceTransitionReceiver.
 */
package com.pribelix.android.sdk.internal.location.geo;

import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.pribelix.android.sdk.internal.Utils;
import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.location.geo.GeofenceTransitionReceiver;

import java.util.List;

public class GeofenceRequester{
    private final Context context;

    public GeofenceRequester(Context context) {
        this.context = context;
    }

    /**
     * Adding and removing all geofences both use this intent, and removal by intent drops the
     * geofences registered with an equal intent.
     */
    private PendingIntent getTransitionPendingIntent() {
        return Utils.createPendingIntent(context, GeofenceTransitionReceiver.class);
    }

    /**
     * Add the geofences to be monitored by geofencing service.
     */
    void addGeofences(GoogleApiClient googleApiClient, List<Geofence> geofences) {

        // GeofencingRequest.Builder rejects an empty list at build(), which is why updateGeofences
        // never calls this with no geofences.
        final GeofencingRequest geofencingRequest = new GeofencingRequest.Builder()
                .addGeofences(geofences).build();

        PendingResult<Status> pendingResult = LocationServices.GeofencingApi.addGeofences(
                googleApiClient,
                geofencingRequest,
                getTransitionPendingIntent());

        // The result, success or not, is only logged; a failed status is not retried.
        pendingResult.setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                Logger.d(status + " after adding " + geofencingRequest.getGeofences().size() + " geofences:" +
                        geofencingRequest.getGeofences());
            }
        });

    }

    public void refreshGeofenceMonitoring(final List<String> geofencesToRemove,  final List<Geofence> geofencesToAdd) {

        // Passing this makes GeoHelper log connection events under this class's simple name; a new
        // client is built and connected on each call.
        GeoHelper.connectLocationServices(context, this, new GeoHelper.GoogleApiWrapper() {
            @Override
            public void connected(GoogleApiClient client) {
                updateGeofences(client, geofencesToRemove, geofencesToAdd);
            }
        });

    }

    void updateGeofences(final GoogleApiClient googleApiClient, final List<String> geofencesToRemove, final List<Geofence> geofencesToAdd) {
        try {
            // For example, removing [a] and adding [] clears every geofence registered with the
            // transition intent, not just a.
            if (geofencesToAdd.size() == 0) {
                // there are no geofences to add, so lets remove everything
                PendingResult<Status> pendingResult = LocationServices.GeofencingApi.removeGeofences(
                        googleApiClient,
                        getTransitionPendingIntent());
                pendingResult.setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        Logger.d(status + "after clearing all geofences, since there are no geofences to add.");
                    }
                });
            } else if (geofencesToRemove.size() == 0) {
                Logger.d("Skipped removing geofences from monitoring, since there were none to remove.");
                addGeofences(googleApiClient, geofencesToAdd);
            } else {
                // remove geofences based on just ids
                PendingResult<Status> pendingResult = LocationServices.GeofencingApi.removeGeofences(
                        googleApiClient,
                        geofencesToRemove);
                // With remove [a] and add [b, c], a is removed first and b and c are added only in
                // this callback, after the removal result arrives.
                pendingResult.setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        Logger.d(status + " after removing old geofences with ids:" + geofencesToRemove);
                        addGeofences(googleApiClient, geofencesToAdd);
                    }
                });
            }
        } catch (SecurityException e) {
            // If the user has revoked location permission,
            // an exception will be thrown.
            Logger.e("Exception when removing geofences:" + Log.getStackTraceString(e));
        }
    }
}

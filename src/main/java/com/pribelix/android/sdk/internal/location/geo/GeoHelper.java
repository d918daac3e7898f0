/*
 * Builds Google Play services clients limited to the location services API and connects them,
 * reporting connection events through the three logging helpers with the caller's class simple
 * name as a prefix. connectLocationServices is the path other classes use: it builds a client,
 * attaches failure and connection callbacks, starts the connection, and hands the client to a
 * GoogleApiWrapper only once onConnected fires.
 */
package com.pribelix.android.sdk.internal.location.geo;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.pribelix.android.sdk.internal.log.Logger;

/**
 * Geo location helper methods
 */

public class GeoHelper {

    /**
     * Receives the connected client from connectLocationServices; it is not called when the
     * connection fails or is suspended.
     */
    public interface GoogleApiWrapper {
        void connected(GoogleApiClient client);
    }

    /**
     * Returns a client that is built but not connected, so the caller must call connect() and
     * handle both callbacks itself.
     */
    public static GoogleApiClient buildGoogleApiClient(Context ctx, GoogleApiClient.ConnectionCallbacks callbacks,
                                                       GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        return new GoogleApiClient.Builder(ctx)
                .addConnectionCallbacks(callbacks)
                .addOnConnectionFailedListener (connectionFailedListener)
                .addApi(LocationServices.API).build();
    }

    /**
     * The instance argument is used only for its class simple name in log lines, so it must be
     * non-null or the callbacks throw.
     */
    public static void connectLocationServices(Context context, final Object instance, final GoogleApiWrapper locationServiceCallbacks) {

        final GoogleApiClient googleApiClient =
                new GoogleApiClient.Builder(context).
                        addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(ConnectionResult connectionResult) {
                                logOnConnectionFailed(instance.getClass().getSimpleName(), connectionResult);
                            }
                        })
                        .addApi(LocationServices.API)
                        .build();
        // The connection callbacks are registered after build() because onConnected refers to
        // googleApiClient, which has to exist before the anonymous class can capture it.
        GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks () {
            @Override
            public void onConnected(Bundle bundle) {
                logOnConnected(instance.getClass().getSimpleName());
                locationServiceCallbacks.connected(googleApiClient);
            }

            @Override
            public void onConnectionSuspended(int i) {
                logOnConnectionSuspended(instance.getClass().getSimpleName(), i);
            }

        };
        googleApiClient.registerConnectionCallbacks(connectionCallbacks);
        // Connecting only after registerConnectionCallbacks ensures onConnected, and so the
        // wrapper, sees the connection.
        googleApiClient.connect();
    }

    public static void logOnConnected (String classSimpleName) {
        Logger.v(classSimpleName + " connected");
    }

    public static void logOnConnectionFailed (String classSimpleName, ConnectionResult connectionResult) {
        Logger.d(classSimpleName + " connection failed:" + connectionResult);
    }

    public static void logOnConnectionSuspended (String classSimpleName, int errorCode) {
        Logger.v(classSimpleName + " connection suspended, error code:" + errorCode);
    }
}

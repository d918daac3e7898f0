/*
 * Keeps two Fused Location Provider subscriptions, one that reports after a minimum distance moved
 * and one at a fixed time interval, each delivered through a PendingIntent to its own receiver
 * class. Each subscription has its own GoogleApiClient whose onConnected callback applies the
 * configuration, and connectIfNotConnected either reconfigures a connected client directly or
 * starts a connection. Configuring always removes the existing request first and re-requests only
 * while LocationSettings reports updates as registered, so the same path both starts and stops
 * updates.
 */
package com.pribelix.android.sdk.internal.location.geo;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.pribelix.android.sdk.internal.Utils;
import com.pribelix.android.sdk.location.geo.SignificantDistanceReceiver;
import com.pribelix.android.sdk.location.geo.SignificantTimeReceiver;

public class SignificantLocation {
	LocationSettings locationSettings;
	Context context;

	private GoogleApiClient significantDistanceClient;
	private GoogleApiClient significantTimeClient;

	public SignificantLocation(Context context, LocationSettings locationSettings) {
		this.locationSettings = locationSettings;
		this.context = context;

		GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
			@Override
			public void onConnected(Bundle bundle) {
				GeoHelper.logOnConnected("SignificantDistance");
				configureSignificantDistanceUpdates();
			}

			@Override
			public void onConnectionSuspended(int cause) {
				GeoHelper.logOnConnectionSuspended("SignificantDistance", cause);
			}
		};
		GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
			@Override
			public void onConnectionFailed(ConnectionResult result) {
				GeoHelper.logOnConnectionFailed("SignificantDistance", result);
			}
		};
		significantDistanceClient = GeoHelper.buildGoogleApiClient(context, connectionCallbacks, connectionFailedListener);

		// The callback variables are reused for the time client, whose callbacks configure
		// time-based updates instead.
		connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
			@Override
			public void onConnected(Bundle bundle) {
				GeoHelper.logOnConnected("SignificantTime");
				configureSignificantTimeUpdates();
			}

			@Override
			public void onConnectionSuspended(int cause) {
				GeoHelper.logOnConnectionSuspended("SignificantTime", cause);
			}
		};
		connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
			@Override
			public void onConnectionFailed(ConnectionResult result) {
				GeoHelper.logOnConnectionFailed("SignificantTime", result);
			}
		};
		significantTimeClient = GeoHelper.buildGoogleApiClient(context, connectionCallbacks, connectionFailedListener);
	}

	void configureSignificantDistanceUpdates() {
		PendingIntent updateIntent = Utils.createPendingIntent(context, SignificantDistanceReceiver.class);
		// Removing first keeps repeated configuration from stacking requests, and leaves no
		// request at all when updates are unregistered.
		LocationServices.FusedLocationApi.removeLocationUpdates(significantDistanceClient, updateIntent);
		if (locationSettings.isLocationUpdatesRegistered()) {
			LocationRequest request = LocationRequest.create();
			request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
			// Example: the default of 1000 m means an update arrives only after the device moves
			// at least a kilometre.
			request.setSmallestDisplacement(locationSettings.significantDistanceMeters);
			LocationServices.FusedLocationApi.requestLocationUpdates(significantDistanceClient, request, updateIntent);
		}
	}

	void configureSignificantTimeUpdates() {
		PendingIntent updateIntent = Utils.createPendingIntent(context, SignificantTimeReceiver.class);
		LocationServices.FusedLocationApi.removeLocationUpdates(significantTimeClient, updateIntent);
		if (locationSettings.isLocationUpdatesRegistered()) {
			LocationRequest request = LocationRequest.create();
			request.setPriority(LocationRequest.PRIORITY_LOW_POWER);
			// Seconds are converted to milliseconds, so the default of 86400 s gives 86,400,000
			// ms. Setting the fastest interval to the same value caps how often updates are
			// delivered to this intent.
			request.setInterval(locationSettings.significantTimeSeconds * 1000);
			request.setFastestInterval(locationSettings.significantTimeSeconds * 1000);
			LocationServices.FusedLocationApi.requestLocationUpdates(significantTimeClient, request, updateIntent);
		}
	}

	void connectIfNotConnected() {
		if (significantDistanceClient.isConnected()) {
			configureSignificantDistanceUpdates();
		} else if (!significantDistanceClient.isConnecting()) {
			significantDistanceClient.connect();
		}
		if (significantTimeClient.isConnected()) {
			configureSignificantTimeUpdates();
		} else if (!significantTimeClient.isConnecting()) {
			significantTimeClient.connect();
		}
	}
}

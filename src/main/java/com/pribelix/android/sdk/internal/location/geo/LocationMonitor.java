/*
 * Ties together the persisted location settings, the shared geofence transition state,
 * significant-location updates and geofence registration. start and stop set the stored
 * registration flag before asking SignificantLocation to connect, because its update configuration
 * reads that flag. updateGeofencesStateWithLocation loads the stored geofences, splits them into
 * inside and outside by their distance from a location, and passes each group to the transition
 * state, returning whether any geofence was accepted for polling.
 */
package com.pribelix.android.sdk.internal.location.geo;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.Geofence;
import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.internal.settings.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocationMonitor {
	private LocationSettings locationSettings;
	private GeofenceTransitionState geofenceTransitionsState;

	private SignificantLocation sigLocation;
	private GeofenceRequester geofenceRequester;

	public LocationMonitor(Settings settings, LocationSettings locationSettings) {
		Context context = settings.getContext();
		this.locationSettings = locationSettings;
		// Taken from the settings rather than created here, so the ignore period loaded from
		// config also applies to this monitor.
		this.geofenceTransitionsState = locationSettings.getGeofenceTransitionState();
		this.sigLocation = new SignificantLocation(context, locationSettings);
		this.geofenceRequester = new GeofenceRequester(context);
	}

	public void clearTransitionsNotPresentForMonitoring(Map<String, SimpleGeofence> geofences) {
		geofenceTransitionsState.clearTransitionsNotPresentForMonitoring(geofences);
	}

	public void refreshGeofenceMonitoring(List<String> stopRegisterGeofences, List<Geofence> startRegisterGeofences) {
		geofenceRequester.refreshGeofenceMonitoring(stopRegisterGeofences, startRegisterGeofences);
	}

	public void start() {
		Logger.v("Clearing previous geofence data location and time to make a new geofence data request.");
		// Clearing these makes the next geofence data request start fresh.
		locationSettings.removeGeofenceRequestLocationIfExists();
		locationSettings.clearGeofenceRequestAttemptTime();
		// The flag is set before connecting; once connected, each client reconfigures and
		// re-requests updates only while this flag is true.
		locationSettings.setIsLocationUpdatesRegistered(true);

		sigLocation.connectIfNotConnected();
	}

	public void startSignificantLocationMonitoring() {
		sigLocation.connectIfNotConnected();
	}

	public void stop() {
		locationSettings.setIsLocationUpdatesRegistered(false);
		// With the flag now false, connecting or reconfiguring removes the pending update requests
		// without requesting new ones.
		sigLocation.connectIfNotConnected();
	}

	/**
	 * A distance strictly below the radius counts as inside. Both ENTER and EXIT states are
	 * updated (| does not short-circuit).
	 */
	public boolean updateGeofencesStateWithLocation(Location location) {
		Map<String, SimpleGeofence> geofences = locationSettings.restoreGeofences();
		List<String> inGeofence = new ArrayList<>();
		List<String> outsideGeofence = new ArrayList<>();
		for (SimpleGeofence geofence : geofences.values()) {
			// Example: with a 100 m radius, a distance of exactly 100 m puts the geofence in
			// outsideGeofence.
			if (location.distanceTo(geofence.toLocation()) < geofence.getRadius()) {
				Logger.v("Manually calculated location within geofence id: " + geofence.getId() + " with accuracy: " + location.getAccuracy());
				inGeofence.add(geofence.getId());
			} else {
				Logger.v("Manually calculated location outside of geofence id: " + geofence.getId() + " with accuracy: " + location.getAccuracy());
				outsideGeofence.add(geofence.getId());
			}
		}
		return updateTransitionStates(inGeofence, Geofence.GEOFENCE_TRANSITION_ENTER, geofences) |
				updateTransitionStates(outsideGeofence, Geofence.GEOFENCE_TRANSITION_EXIT, geofences);
	}

	public boolean updateTransitionStates(List<String> updatedWithSameTransitionState, int transitionState, Map<String, SimpleGeofence> geofences) {
		boolean polled = false;
		for(int geoNum = 0; geoNum < updatedWithSameTransitionState.size(); geoNum++) {
			String geofenceId = updatedWithSameTransitionState.get(geoNum);
			// Each ID must be a key of geofences. A true result means the change is recorded here,
			// and any single recorded change makes the method return true.
			if (geofenceTransitionsState.isPollWithTransition(geofenceId, transitionState, geofences)) {
				Logger.d("Set New transition :" + GeofenceTransitionState.transitionAsString(transitionState) + " for geofence: " + geofenceId);
				geofenceTransitionsState.setTransition(geofenceId, transitionState);
				polled = true;
			}
		}
		return polled;
	}
}

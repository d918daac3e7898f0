/*
 * Remembers, per geofence, the last transition (ENTER, EXIT or DWELL) and when it was recorded, in
 * a private SharedPreferences file, and decides from that whether a new transition should trigger
 * a poll. isPollWithTransition reads the stored state, filters out repeated transitions and
 * changes within the ignore period, then checks the geofence's start time and expiry; the caller
 * records accepted transitions with setTransition. Each geofence uses two keys, its ID plus
 * TransitionType and its ID plus TransitionTime, and clearTransitionsNotPresentForMonitoring maps
 * those keys back to IDs to prune geofences that are no longer monitored.
 */
package com.pribelix.android.sdk.internal.location.geo;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.location.Geofence;
import com.pribelix.android.sdk.internal.log.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class GeofenceTransitionState {
	final String GEOFENCE_TRANSITION_STATE_FILE = "GEOFENCE_TRANSITION_STATE_FILE";
	/**
	 * Seconds during which a change following a recorded transition is ignored; LocationSettings
	 * overwrites it with the polling_geostatechangeignore_timeperiod_s config value.
	 */
	int transitionIgnorePeriod = 300;
	final String TransitionType = "TransitionType";
	final String TransitionTime = "TransitionTime";

	SharedPreferences mPrefs;
	Context mContext;

	public GeofenceTransitionState(Context context) {
		mContext = context;
		mPrefs = context.getSharedPreferences(GEOFENCE_TRANSITION_STATE_FILE, Context.MODE_PRIVATE);
	}

	public static String transitionAsString(int transition) {
		String transitionName;
		switch (transition) {
			case Geofence.GEOFENCE_TRANSITION_EXIT:
				transitionName = "EXIT";
				break;
			case Geofence.GEOFENCE_TRANSITION_ENTER:
				transitionName = "ENTER";
				break;
			case Geofence.GEOFENCE_TRANSITION_DWELL:
				transitionName = "DWELL";
				break;
			default:
				transitionName = "UNKNOWN";
		}
		return transitionName;
	}

	void clearTransitionsNotPresentForMonitoring(Map<String, SimpleGeofence> geofences) {
		ArrayList<String> monitoredTransitions = new ArrayList<>();
		for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
			if (!geofences.containsKey(getGeofenceId(entry.getKey()))) {
				Logger.v("removing: " + entry.getKey());
				monitoredTransitions.add(entry.getKey());
			}
		}
		// Keys are collected first and then removed in a single editor batch, so both keys of
		// every dropped geofence go out in one apply.
		if (monitoredTransitions.size() > 0) {
			SharedPreferences.Editor editor = mPrefs.edit();
			for (String removeGeo : monitoredTransitions) {
				editor.remove(removeGeo);
			}
			editor.apply();
		}
	}

	String getGeofenceId(String key) {
		// The regex alternation cuts the key at the first suffix, so both parkTransitionTime and
		// parkTransitionType give park.
		return key.split(TransitionTime + "|" + TransitionType)[0];
	}

	int getLastTransitionForGeofence(String geofenceId) {
		// An unseen geofence counts as last EXITed: a first ENTER differs and can poll, while a
		// first EXIT matches and does not.
		return mPrefs.getInt(geofenceId + TransitionType, Geofence.GEOFENCE_TRANSITION_EXIT);
	}

	long getLastTransitionTimeForGeofence(String geofenceId) {
		// Long.MAX_VALUE marks that no transition was recorded, which
		// isTransitionOutsideOfTimeThreshold treats as outside the ignore window.
		return mPrefs.getLong(geofenceId + TransitionTime, Long.MAX_VALUE);
	}

	boolean isGeofenceStarted(long startTime) {
		boolean isStarted = true;
		long currentTime = System.currentTimeMillis();
		// A start time of zero or less means there is no start limit; otherwise the geofence
		// counts as started only once its start time has passed.
		if (0 < startTime && startTime >= currentTime) {
			Logger.v("Geofence is not yet active :" + startTime);
			isStarted = false;
		}
		return isStarted;
	}

	/**
	 * The duration is in milliseconds from when the geofence was read from the stored regions
	 * (LocationSettings.getGeofencesFromJson), which is now: it has expired when none is left.
	 */
	boolean isGeofenceStillActive(long expirationDuration) {
		boolean isActive = true;
		// A duration of NEVER_EXPIRE (-1) keeps the geofence active
		if (Geofence.NEVER_EXPIRE != expirationDuration && expirationDuration <= 0) {
			Logger.v("Geofence has expired, duration: " + expirationDuration);
			isActive = false;
		}
		return isActive;
	}

	boolean isPollWithTransition(String geofenceId, int transition, Map<String, SimpleGeofence> geofences) {
		boolean doPoll = false;
		int lastTransition = getLastTransitionForGeofence(geofenceId);
		if (transition != lastTransition) {
			if (isTransitionOutsideOfTimeThreshold(geofenceId)) {
				// The ID must be a key of geofences, because the lookup result is used without a
				// null check.
				SimpleGeofence geofence = geofences.get(geofenceId);
				long startTime = geofence.getStartTime();
				// When the geofence has not started or has expired, nothing is stored, so the same
				// change is evaluated again on the next call.
				doPoll = isGeofenceStarted(startTime) && isGeofenceStillActive(geofence.getExpirationDuration());
			} else {
				Logger.v("Updating transition state without polling:" + transitionAsString(lastTransition));
				// A change inside the ignore window is stored without polling, which also restarts
				// the window from now.
				setTransition(geofenceId, transition);
			}
		}
		if (!doPoll) {
			Logger.v("Not polling for geofence with id:" + geofenceId);
			Logger.v("Last transition was :" + transitionAsString(lastTransition));
			Logger.v("New transition is:" + transitionAsString(transition));
		}
		return doPoll;
	}

	boolean isTransitionOutsideOfTimeThreshold(String geofenceId) {
		boolean doPoll = true;
		Calendar ignoreTimeAfter = Calendar.getInstance();
		Logger.v("Time zone:" + ignoreTimeAfter.getTimeZone());
		Logger.v("Current time:" + ignoreTimeAfter);
		Logger.v("Current ignore period:" + transitionIgnorePeriod);
		// Example: with the default 300 s and a transition recorded 120 s ago, the stored time is
		// later than now minus 300 s, so there is no poll; a transition recorded 400 s ago allows
		// polling.
		ignoreTimeAfter.add(Calendar.SECOND, -transitionIgnorePeriod);
		Logger.v("Time after offset:" + ignoreTimeAfter);
		long lastTransitionTime = getLastTransitionTimeForGeofence(geofenceId);
		if (Long.MAX_VALUE != lastTransitionTime && lastTransitionTime >= ignoreTimeAfter.getTimeInMillis()) {
			Logger.d("Geofence: " + geofenceId + " transition state flapping, so ignored (" + lastTransitionTime + " > " + ignoreTimeAfter + ")");
			doPoll = false;
		}
		return doPoll;
	}

	void setTransition(String geofenceId, int transitionType) {
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putInt(geofenceId + TransitionType, transitionType);
		// The time is written together with every type, so the ignore window always measures from
		// the latest recorded change.
		editor.putLong(geofenceId + TransitionTime, System.currentTimeMillis());
		editor.apply();
	}
}

/*
 * Holds location and geofence configuration and persists location state in the OL_Location_Data
 * SharedPreferences file: the geo config JSON, the geo regions JSON, daily poll counters, the
 * backoff index, two saved locations and the updates-registered flag. The constructor reloads the
 * saved config into the public tuning fields, and assignGeoDataConfig also pushes the ignore
 * period into the GeofenceTransitionState this class owns. restoreGeofences parses the saved
 * regions into SimpleGeofence objects on every call, turning hour-of-day start and end values into
 * absolute times relative to the current clock.
 */
package com.pribelix.android.sdk.internal.location.geo;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.google.android.gms.location.Geofence;
import com.pribelix.android.sdk.internal.log.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationSettings {
	final String CurrentPollNumberKey = "CurrentPollNumberKey";
	final String ScheduledPollTimeKey = "ScheduledPollTimeKey";
	final String PollBackOffIndexKey = "PollBackOffIndexKey";
	final String LastEvaluationKey = "LastEvaluationKey";
	final String GeoFenceRequestLocation = "GeoFenceRequest";
	final String GeofenceRequestSuccessTime = "GeofenceRequestSuccessTime";
	final String GeofenceRequestAttemptTime = "GeofenceRequestAttemptTime";
	final String LocationProvider = "LocationProvider";
	final String LocationLat = "LocLat";
	final String LocationLong = "LocLong";
	final String LocationAccuracy = "LocationAccuracy";
	final String GeoRegionsKey = "GeoRegionsKey";
	final String GeoDataKey = "GeoDataKey";
	public long significantDistanceMeters = 1000;
	/**
	 * 24 hours by default; SignificantLocation multiplies it by 1000 for its request interval.
	 */
	public long significantTimeSeconds = 24 * 60 * 60;
	public long currentPollBackOffSeconds = 60;
	public int maxGpsRequestsPerDay = 2000;
	private int maxLocationRequestRetry = 30;
	private int desiredHorizontalAccuracy = 66;
	public List<Long> pollingBackoff = new ArrayList<>();
	public SharedPreferences mLocPrefs;
	private GeofenceTransitionState mGeofenceTransitionState;

	public LocationSettings(Context context) {
		mLocPrefs = context.getSharedPreferences("OL_Location_Data", Context.MODE_PRIVATE);
		mGeofenceTransitionState = new GeofenceTransitionState(context);
		restoreGeoDataConfig();
	}

	void assignAccuracySettingsIfExist(JSONObject config) throws JSONException {
		// Both keys are optional, but a value that is present and not an integer still throws to
		// assignGeoDataConfig.
		if (config.has("desired_horizontal_accuracy")) {
			desiredHorizontalAccuracy = config.getInt("desired_horizontal_accuracy");
		} else {
			Logger.d("Using default value for desired horizontal accuracy:" + desiredHorizontalAccuracy);
		}

		if (config.has("max_location_request_retry")) {
			maxLocationRequestRetry = config.getInt("max_location_request_retry");
		} else {
			Logger.d("Using default value for maximum location request retries:" + maxLocationRequestRetry);
		}

	}

	public void assignGeoDataConfig(JSONObject config) {
		try {
			// Keys are read in order, and a JSONException on any required key skips the rest:
			// values read before it are kept and later ones keep their previous values. Example:
			// if max_gps_requests_per_day is missing, the time and distance settings update, but
			// the ignore period, accuracy settings and backoff list do not.
			significantTimeSeconds = config.getLong("significant_timeperiod_s");
			significantDistanceMeters = config.getLong("significant_distance_m");
			maxGpsRequestsPerDay = config.getInt("max_gps_requests_per_day");
			mGeofenceTransitionState.transitionIgnorePeriod = config.getInt("polling_geostatechangeignore_timeperiod_s");
			assignAccuracySettingsIfExist(config);
			// The list is replaced before the array is read, so a missing
			// polling_backoff_timeperiods_list leaves it empty, and a broken one leaves only the
			// entries read before the error.
			pollingBackoff = new ArrayList<>();
			JSONArray jsonArray = config.getJSONArray("polling_backoff_timeperiods_list");
			for (int i = 0; i < jsonArray.length(); i++) {
				pollingBackoff.add(jsonArray.getLong(i));
			}
		} catch (JSONException e) {
			Logger.e("Exception parsing geo region config json:" + e.toString());
		}
	}

	void clearGeofenceRequestAttemptTime() {
		SharedPreferences.Editor editor = mLocPrefs.edit();
		editor.remove(GeofenceRequestAttemptTime);
		editor.apply();
	}

	int getCurrentNumberOfPolls() {
		// Integer.MAX_VALUE marks an unset value here and in getDayOfPolling and
		// getPollBackOffIndex.
		return mLocPrefs.getInt(CurrentPollNumberKey, Integer.MAX_VALUE);
	}

	int getDayOfPolling() {
		return mLocPrefs.getInt(ScheduledPollTimeKey, Integer.MAX_VALUE);
	}

	public int getDesiredHorizontalAccuracy() {
		return desiredHorizontalAccuracy;
	}

	public Location getGeofenceRequestLocation() {
		return getLocation(GeoFenceRequestLocation);
	}

	public long getGeofenceRequestSuccessTime() {
		return mLocPrefs.getLong(GeofenceRequestSuccessTime, 0);
	}

	public GeofenceTransitionState getGeofenceTransitionState() {
		return mGeofenceTransitionState;
	}

	void getGeofencesFromJson(Map<String, SimpleGeofence> geofences, JSONArray geoRegions) {
		SimpleGeofence geofence;
		for (int geoNum = 0; geoNum < geoRegions.length(); geoNum++) {
			// Reset on each pass so that an entry which fails to parse is skipped, instead of the
			// previous geofence being added again.
			geofence = null;
			try {
				JSONObject geoRegion = geoRegions.getJSONObject(geoNum);
				long startTimeMillis = 0;
				long durationMillis = Geofence.NEVER_EXPIRE;
				if (!geoRegion.isNull("start_time")) {
					int startTime = geoRegion.getInt("start_time");
					// start_time is an hour of the day in UTC; today's date and the current
					// minutes and seconds are kept.
					Calendar custom = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
					custom.set(Calendar.HOUR_OF_DAY, startTime);
					// Reading the time here makes Calendar compute it while still in UTC, so the
					// following zone change keeps the same instant instead of reinterpreting the
					// hour in the default zone.
					custom.getTimeInMillis();
					custom.setTimeZone(TimeZone.getDefault());
					startTimeMillis = custom.getTimeInMillis();
				}
				if (!geoRegion.isNull("end_time")) {
					int endTime = geoRegion.getInt("end_time");
					Calendar custom = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
					custom.set(Calendar.HOUR_OF_DAY, endTime);
					custom.getTimeInMillis();
					custom.setTimeZone(TimeZone.getDefault());
					// An end hour that falls before the start means the window crosses midnight,
					// so the end moves to the next day. Example: start 22 and end 2 give an end at
					// 2 o'clock tomorrow. With no start_time the start is 0, so no shift happens.
					if (custom.getTimeInMillis() < startTimeMillis) {
						custom.add(Calendar.HOUR, 24);
					}
					// The duration is counted from now and is negative once the end has passed,
					// which isGeofenceStillActive treats as expired.
					durationMillis = custom.getTimeInMillis() - System.currentTimeMillis();
				}
				geofence = new SimpleGeofence(geoRegion.getString("name"),
						geoRegion.getDouble("latitude"), geoRegion.getDouble("longitude"),
						(float) geoRegion.getDouble("radius"), startTimeMillis, durationMillis,
						Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT);
			} catch (JSONException ex) {
				Logger.e("Error creating geo fences from geo regions json", ex);
			}
			if (null != geofence) {
				// Entries are keyed by name, so a later region with the same name replaces an
				// earlier one.
				geofences.put(geofence.getId(), geofence);
			}
		}
	}

	public Location getLastEvaluation() {
		return getLocation(LastEvaluationKey);
	}

	Location getLocation(String locationKey) {
		Location location = null;
		// The provider key marks a stored location; without it the method returns null.
		String provider = mLocPrefs.getString(locationKey + LocationProvider, null);
		if (provider != null) {
			location = new Location(provider);
			// Coordinates are stored as the raw bits of each double, since SharedPreferences has
			// no double type.
			location.setLongitude(Double.longBitsToDouble(mLocPrefs.getLong(locationKey + LocationLong, Long.MAX_VALUE)));
			location.setLatitude(Double.longBitsToDouble(mLocPrefs.getLong(locationKey + LocationLat, Long.MAX_VALUE)));
			location.setAccuracy(mLocPrefs.getFloat(locationKey + LocationAccuracy, Float.MAX_VALUE));
		}
		return location;
	}

	public int getMaxLocationRequestRetry() {
		return maxLocationRequestRetry;
	}

	public int getPollBackOffIndex() {
		return mLocPrefs.getInt(PollBackOffIndexKey, Integer.MAX_VALUE);
	}

	public int getPollsToday() {
		Calendar testCal = Calendar.getInstance();
		int currentDay = testCal.get(Calendar.DAY_OF_YEAR);
		Logger.v("Current poll day:" + currentDay);
		int pollingDay = getDayOfPolling();
		int numPolls;
		// A new day of the year, or no recorded day, stores today and reports 0 without touching
		// the stored count; otherwise the method returns the count saved by
		// setCurrentNumberOfPolls.
		if (Integer.MAX_VALUE == pollingDay || currentDay != pollingDay) {
			setDayOfPolling(currentDay);
			numPolls = 0;
		} else {
			numPolls = getCurrentNumberOfPolls();
		}
		return numPolls;
	}

	boolean isLocationUpdatesRegistered() {
		return mLocPrefs.getBoolean("LocationUpdatesRegisteredKey", false);
	}

	void removeGeofenceRequestLocationIfExists() {
		removeLocationIfExists(GeoFenceRequestLocation);
	}

	void removeLocationIfExists(String locationKey) {
		if (mLocPrefs.getString(locationKey + LocationProvider, null) != null) {
			SharedPreferences.Editor editor = mLocPrefs.edit();
			editor.remove(locationKey + LocationLat);
			editor.remove(locationKey + LocationLong);
			editor.remove(locationKey + LocationProvider);
			editor.apply();
		}
	}

	public void restoreGeoDataConfig() {
		String geoDataConfig = mLocPrefs.getString(GeoDataKey, null);
		JSONObject geoDataJson = null;
		if (geoDataConfig != null) {
			try {
				geoDataJson = new JSONObject(geoDataConfig);
			} catch (JSONException e) {
				Logger.d("Error restoring geo config json:" + e.toString());
			}
		}

		// Without a saved or parseable config, the field defaults stay in place.
		if (null != geoDataJson) {
			assignGeoDataConfig(geoDataJson);
		}
	}

	public Map<String, SimpleGeofence> restoreGeofences() {
		// A fresh map is returned on each call, and it is empty when no regions are saved or they
		// fail to parse.
		Map<String, SimpleGeofence> geofences = new HashMap<>();
		String geoRegions = mLocPrefs.getString(GeoRegionsKey, null);
		JSONArray geoRegionsJson = null;
		if (geoRegions != null) {
			try {
				geoRegionsJson = new JSONArray(geoRegions);
			} catch (JSONException e) {
				Logger.d("Error restoring geo Regions json:" + e.toString());
			}
		}
		if (null != geoRegionsJson) {
			getGeofencesFromJson(geofences, geoRegionsJson);
		}
		return geofences;
	}

	public void saveGeoDataConfig(JSONObject geoDataConfig) {
		SharedPreferences.Editor editor = mLocPrefs.edit();
		// Only the stored copy changes; the fields take the new values once assignGeoDataConfig or
		// restoreGeoDataConfig runs.
		editor.putString(GeoDataKey, geoDataConfig.toString());
		editor.apply();
	}

	public void saveGeoRegions(JSONArray geoRegionJson) {
		SharedPreferences.Editor editor = mLocPrefs.edit();
		editor.putString(GeoRegionsKey, geoRegionJson.toString());
		editor.apply();
	}

	void setCurrentNumberOfPolls(int numPolls) {
		SharedPreferences.Editor editor = mLocPrefs.edit();
		editor.putInt(CurrentPollNumberKey, numPolls);
		editor.apply();
	}

	void setDayOfPolling(int day) {
		SharedPreferences.Editor editor = mLocPrefs.edit();
		editor.putInt(ScheduledPollTimeKey, day);
		editor.apply();
	}

	void setGeofenceRequestAttemptTime() {
		SharedPreferences.Editor editor = mLocPrefs.edit();
		editor.putLong(GeofenceRequestAttemptTime, System.currentTimeMillis());
		editor.apply();
	}

	void setGeofenceRequestLocation(Location location) {
		setLocation(GeoFenceRequestLocation, location);
	}

	void setGeofenceRequestSuccessTime() {
		SharedPreferences.Editor editor = mLocPrefs.edit();
		editor.putLong(GeofenceRequestSuccessTime, System.currentTimeMillis());
		editor.apply();
	}

	void setIsLocationUpdatesRegistered(boolean registered) {
		SharedPreferences.Editor editor = mLocPrefs.edit();
		editor.putBoolean("LocationUpdatesRegisteredKey", registered);
		editor.apply();
	}

	public void setLastEvaluation(Location lastLocation) {
		setLocation(LastEvaluationKey, lastLocation);
	}

	void setLocation(String locationKey, Location location) {
		SharedPreferences.Editor editor = mLocPrefs.edit();
		editor.putLong(locationKey + LocationLat, Double.doubleToLongBits(location.getLatitude()));
		editor.putLong(locationKey + LocationLong, Double.doubleToLongBits(location.getLongitude()));
		editor.putFloat(locationKey + LocationAccuracy, location.getAccuracy());
		editor.putString(locationKey + LocationProvider, location.getProvider());
		editor.apply();
	}

	public void setPollBackOffIndex(int index) {
		SharedPreferences.Editor editor = mLocPrefs.edit();
		editor.putInt(PollBackOffIndexKey, index);
		editor.apply();
	}
}

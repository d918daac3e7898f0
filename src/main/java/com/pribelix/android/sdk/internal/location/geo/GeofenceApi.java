/*
 * Fetches geofence regions near a location from the Pribelix service and applies them to
 * monitoring. requestGeofences records the attempt, waits for config to load, then calls
 * getGeoFences, which issues the HTTP GET. A successful response is parsed from "geo_regions",
 * diffed by id against the stored regions, passed to LocationMonitor for removal and registration,
 * then saved with a success timestamp. HTTP errors and failures retry exactly once through the
 * isRetry flag.
 */
package com.pribelix.android.sdk.internal.location.geo;

import android.location.Location;

import com.google.android.gms.location.Geofence;
import com.pribelix.android.sdk.internal.config.ConfigService;
import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.internal.network.HttpClient;
import com.pribelix.android.sdk.internal.network.HttpResponseHandler;
import com.pribelix.android.sdk.internal.network.PribelixEndpoints;
import com.pribelix.android.sdk.internal.settings.Settings;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GeofenceApi
 *
 * Handles the geo fence request/response
 */

public class GeofenceApi {

    private Settings settings;
    private HttpClient httpClient;
    private LocationSettings locationSettings;
    private LocationMonitor locationMonitor;

    public GeofenceApi(Settings settings, HttpClient httpClient, LocationSettings locationSettings, LocationMonitor locationMonitor) {
        this.settings = settings;
        this.httpClient = httpClient;
        this.locationSettings = locationSettings;
        this.locationMonitor = locationMonitor;
    }

    /***
     * Get a list of past geo fences to be removed because they are no longer in the new geofences list.
     */
    public List<String> geofencesToRemove(Map<String, SimpleGeofence> restoredGeofences) {
        List<String> data = new ArrayList<>();
        Map<String, ?> geofences = locationSettings.restoreGeofences(); //past geofences
        // Matching is by id alone, so a region present in both sets with changed data is not
        // removed; it is re-added from the new map. An empty stored set gives an empty list.
        for(Map.Entry<String, ?> entry : geofences.entrySet()) {

            if (!restoredGeofences.containsKey(entry.getKey())) {
                Logger.v("removing from monitoring: " + entry.getKey());
                data.add(entry.getKey());
            }
        }
        return data;
    }

    /**
     *
     * Retrieve the geofences data from the service and update them for monitoring.
     *
     */
    void getGeoFences(final Location location, final boolean isRetry) {

        String url;
        try {
            // An encoding failure returns without any retry and without updating the success time.
            url = PribelixEndpoints.getGeoFenceUrl(settings.getAppKey(), settings.getTrackingId(), location, 20);
        } catch (UnsupportedEncodingException e) {
            Logger.e("Could not encode geoFence URL:" + e);
            return;
        }
        Logger.v("New geofeed URL " + url);


        httpClient.httpGet(url, new HttpResponseHandler() {
            @Override
            public void onResponse(String response) {
                Logger.d("Request Geofences success: " + response);

                try {
                    JSONObject responseObject = new JSONObject(response);

                    locationSettings.restoreGeoDataConfig();
                    locationMonitor.startSignificantLocationMonitoring(); // not waiting for the updates, just request them

                    // A missing "geo_regions" key throws JSONException, which skips saving and the
                    // success timestamp, so the time-based trigger in GeoLocationService keeps
                    // requesting.
                    JSONArray dataArray = responseObject.getJSONArray("geo_regions");
                    Map<String, SimpleGeofence> geoDatas = new HashMap<>();
                    locationSettings.getGeofencesFromJson(geoDatas, dataArray);
                    // The diff must run before saveGeoRegions, because restoreGeofences in
                    // geofencesToRemove reads the previously stored regions that saving replaces.
                    List<String> geoFencesToRemove = geofencesToRemove(geoDatas);
                    processGeofencesForMonitoring(geoFencesToRemove, geoDatas);

                    locationSettings.saveGeoRegions(dataArray);
                    locationMonitor.clearTransitionsNotPresentForMonitoring(geoDatas);
                    // Set only after a fully parsed response; it is the time GeoLocationService
                    // compares against significantTimeSeconds.
                    locationSettings.setGeofenceRequestSuccessTime();

                } catch (JSONException e) {
                    Logger.d("Exception occured while parsing geo fence json data :" + e.toString());
                }
            }


            @Override
            public void onError(String message, int code) {
                Logger.d("Bad json response from geo fence request: " + message);
                // try again
                if (isRetry) {
                    getGeoFences(location, false);
                }
            }

            @Override
            public void onFailure(IOException e) {
                Logger.d("Bad response from geo fence request: " + e);
                // try again
                if (isRetry) {
                    getGeoFences(location, false);
                }
            }
        });
    }

    /**
     * Every parsed region is converted and handed over, even ones already being monitored; the
     * order follows the HashMap and is unspecified.
     */
    void processGeofencesForMonitoring(List<String> geofencesToRemove, Map<String, SimpleGeofence> geofencesToAdd) {
        ArrayList<Geofence> geofenceList = new ArrayList<>(geofencesToAdd.size());
        for(SimpleGeofence geoData: geofencesToAdd.values()) {
            Geofence geofence = geoData.toGeofence();
            geofenceList.add(geofence);
        }
        locationMonitor.refreshGeofenceMonitoring(geofencesToRemove, geofenceList);
    }

    /**
     * Request Geofences method
     */
    void requestGeofences(final Location location) {
        // The attempt time and location are stored before any network work, so a failed request
        // still moves the anchor used for the distance test.
        locationSettings.setGeofenceRequestAttemptTime();
        locationSettings.setGeofenceRequestLocation(location);
        ConfigService.getInstance(settings).waitForConfigToLoad(new ConfigService.ConfigCompletionHandler() {
            @Override
            public void completedWithStatus(ConfigService.ConfigCompletionStatus status) {
                // Runs whatever the config status is; an error or failure is retried once.
                getGeoFences(location, true);
            }
        });

    }
}

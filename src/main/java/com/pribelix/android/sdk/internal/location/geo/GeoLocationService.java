/*
 * Coordinates geolocation for the SDK by filtering incoming fixes and acting on those that pass.
 * receivedLocation is the hub: it drops stale, duplicate or post-stop fixes, asks GeofenceApi to
 * refresh geofences when the device has moved far enough or enough time has passed, posts accurate
 * fixes to the feed endpoint, and lets LocationMonitor decide whether to poll through
 * StandardLocation. State shared across calls lives in LocationSettings (last evaluated fix,
 * geofence request location and time) and in the retry counter and stop flag on this instance.
 * Fixes from StandardLocation callbacks re-enter receivedLocation, which is synchronized for that
 * reason.
 */
package com.pribelix.android.sdk.internal.location.geo;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.SystemClock;

import com.google.android.gms.location.LocationListener;
import com.pribelix.android.sdk.internal.Utils;
import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.internal.network.HttpClient;
import com.pribelix.android.sdk.internal.network.PribelixEndpoints;
import com.pribelix.android.sdk.internal.network.PayloadBuilder;
import com.pribelix.android.sdk.internal.settings.Settings;
import com.pribelix.android.sdk.location.geo.BootReceiver;
import com.pribelix.android.sdk.location.geo.GeofenceTransitionReceiver;
import com.pribelix.android.sdk.location.geo.PollAlarmReceiver;
import com.pribelix.android.sdk.location.geo.SignificantDistanceReceiver;
import com.pribelix.android.sdk.location.geo.SignificantTimeReceiver;

import java.util.Calendar;

import org.json.JSONObject;

/***
 * GeoLocationService -
 * This class contains logic and methods for geolocation.
 *
 */
public class GeoLocationService {

    private Settings settings;
    private HttpClient httpClient;
    private LocationSettings locationSettings;
    private StandardLocation standardLocation;
    private LocationMonitor locationMonitor;
    private GeofenceApi geofenceApi;
    /**
     * Counts fixes processed with includeGeofencingInResult set since the last reset, compared
     * against getMaxLocationRequestRetry in receivedLocation.
     */
    private int numNewLocationsRetried;
    /**
     * While true, receivedLocation returns at once and ignores every fix.
     */
    boolean stoppedLocationRequest;

    public GeoLocationService(Settings settings, HttpClient httpClient, LocationSettings locationSettings, StandardLocation standardLocation, LocationMonitor locationMonitor) {
        this.httpClient = httpClient;
        this.settings = settings;
        this.locationSettings = locationSettings;
        this.standardLocation = standardLocation;
        this.locationMonitor = locationMonitor;
        // GeofenceApi is given the same settings, LocationSettings and LocationMonitor instances,
        // so geofence requests and this service read and write one shared state.
        this.geofenceApi = new GeofenceApi(settings, httpClient, locationSettings, locationMonitor);
    }

    /**
     * Builds every collaborator from the context; LocationSettings and StandardLocation get the
     * Settings context rather than the caller's.
     */
    public static GeoLocationService geoLocationService(Context context) {
        Settings settings = Settings.getInstance(context);
        HttpClient httpClient = HttpClient.getInstance(context);
        LocationSettings locationSettings = new LocationSettings(settings.getContext());
        StandardLocation standardLocation = new StandardLocation(settings.getContext(), locationSettings);
        LocationMonitor locationMonitor = new LocationMonitor(settings, locationSettings);
        return new GeoLocationService(settings, httpClient, locationSettings, standardLocation, locationMonitor);
    }

    /**
     * Exact comparison of latitude, longitude and accuracy, ignoring time, so a later fix with
     * identical values counts as a repeat.
     */
    private boolean locationsAreEqual(Location location, Location location1) {
        return (location.getLatitude() == location1.getLatitude()
                && location.getLongitude() == location1.getLongitude()
                && location.getAccuracy() == location1.getAccuracy());
    }

    private void logLocationEvent(String prefix, Location location) {
        Logger.d(prefix + ": " + location.getProvider() + ", " + location.getLatitude() + ", " + location.getLongitude());
    }

    public void geoLocationUpdate(Location location) {
        Logger.d("OlAndroidLibrary: Geo-Location Update");

        PayloadBuilder payloadBuilder = new PayloadBuilder(settings);
        // The payload combines the fix with the Settings phash and the current LocationSettings.
        JSONObject payload = payloadBuilder.constructGeoLocationUpdatePayloadObject(location, settings.getPhash(), locationSettings);

        // Any exception from the post is logged and swallowed, so receivedLocation continues with
        // geofence state updates.
        try {
            httpClient.httpPost(PribelixEndpoints.feedUrl, payload);
        } catch (Exception e) {
            Logger.e("OlAndroidLibrary: ###ERROR### - Exception generated while making HTTP call to Pribelix.");
        }
    }

    public LocationMonitor getLocationMonitor() {
        return locationMonitor;
    }

    public LocationSettings getLocationSettings() {
        return locationSettings;
    }

    public StandardLocation getStandardLocation() {
        return standardLocation;
    }

    boolean isFreshLocation(Location location) {
        // Checking location age, a location is fresh for 5 seconds
        boolean isFreshLocation;
        // On API 17 and later, elapsed-realtime nanos are compared, so wall-clock changes do not
        // affect freshness; for example a fix stamped 10,000,000,000 ns is fresh at 14,000,000,000
        // ns but not at 15,000,000,000 ns, since the test is strict.
        if (Build.VERSION.SDK_INT >= 17) { //Build.VERSION_CODES.JELLY_BEAN_MR1
            long locationNanos = location.getElapsedRealtimeNanos();
            long nowNanos = SystemClock.elapsedRealtimeNanos();
            Logger.v("Location age " + ((nowNanos - locationNanos) / 1000000L) + " seconds old");
            isFreshLocation = nowNanos < (locationNanos + 5000000000L);
        } else {
            // Older platforms fall back to the fix's wall-clock time in milliseconds against the
            // current time, with the same strict 5000 ms window.
            long locationTime = location.getTime();
            isFreshLocation = Calendar.getInstance().getTimeInMillis() < (locationTime + 5000L);
        }
        return isFreshLocation;
    }

    /**
     * Android reports accuracy as a radius in meters, so smaller is better; with a desired
     * accuracy of 50, a fix of 30 passes and one of 60 fails.
     */
    boolean isLocationAccurate(Location location) {
        // Checking accuracy
        return location.getAccuracy() <= locationSettings.getDesiredHorizontalAccuracy();
    }

    /**
     * Returns false as soon as one of the five receivers is missing or the package lookup fails;
     * the remaining receivers are not checked.
     */
    public boolean isReceiversInManifest(Application application) {
        boolean receiversInManifest = true;
        for (Class cls: new Class[]{BootReceiver.class, GeofenceTransitionReceiver.class,
                PollAlarmReceiver.class,  SignificantDistanceReceiver.class, SignificantTimeReceiver.class}) {
            try {
                if (!Utils.validateReceiverInManifest(settings.getContext().getApplicationContext(), cls)) {
                    Logger.e("Geo location broadcast receiver not in manifest as expected: " + cls.getName());
                    receiversInManifest = false;
                    break;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger.e(e.toString());
                receiversInManifest = false;
                break;
            }
        }
        return receiversInManifest;
    }

    void processLocationForUpdatingGeofences(Location currentLocation) {

        //get the last request attempted location
        Location lastLocation = locationSettings.getGeofenceRequestLocation();
        // The distance is measured from the location of the last request attempt, stored by
        // GeofenceApi.requestGeofences before the network call, while the time test uses the last
        // successful response time.
        if (lastLocation != null) {
            float distanceFromLastRequest = lastLocation.distanceTo(currentLocation);

            Calendar calendar = Calendar.getInstance();
            // Subtracting significantTimeSeconds from now gives the cutoff; with 3600 seconds, a
            // last success two hours ago is older than the cutoff and triggers a request.
            calendar.add(Calendar.SECOND, (int)-locationSettings.significantTimeSeconds);

            long lastGeoFenceRequestTime = locationSettings.getGeofenceRequestSuccessTime();

            // Either condition is enough: with significantDistanceMeters at 500, a move of 620
            // meters requests geofences even if the last success was recent.
            if ((locationSettings.significantDistanceMeters <= distanceFromLastRequest)
                || lastGeoFenceRequestTime < calendar.getTimeInMillis()){
                logLocationEvent(String.format("Significant Change- Last geofence data request distance :%2.2f,  time :%d, location:",
                        distanceFromLastRequest, lastGeoFenceRequestTime), currentLocation);
                geofenceApi.requestGeofences(currentLocation);
            }
        } else {
            // With no stored request location, the first fix always triggers a geofence request.
            logLocationEvent("First location", currentLocation);
            geofenceApi.requestGeofences(currentLocation);
        }
    }

    public synchronized void receivedLocation(Location location, boolean includeGeofencingInResult) {
        Logger.v("onLocationChanged: " + location.toString());

        // The checks run in a fixed order: stale fixes, then the stop flag, then repeats of the
        // last evaluated fix.
        if (!isFreshLocation(location)) return;

        if (stoppedLocationRequest) return;

        Location lastEvaluationLocation = locationSettings.getLastEvaluation();

        //checking to ensure we dont repeatedly process the same location update
        if(lastEvaluationLocation != null && locationsAreEqual(lastEvaluationLocation, location)) return;

        // The fix is recorded before processing, so a fix whose processing throws is still treated
        // as a repeat next time.
        locationSettings.setLastEvaluation(location);
        try {
            // Geofence refresh is checked for every new fresh fix, whether or not it is accurate.
            processLocationForUpdatingGeofences(location);

            boolean isLocationAccurate = isLocationAccurate(location);

            if (isLocationAccurate) {

                numNewLocationsRetried = 0;
                if (includeGeofencingInResult) {
                    geoLocationUpdate(location);
                }

                // LocationMonitor decides from the new fix whether polling mode is active; the
                // branches below act on that answer.
                boolean inPollingMode = locationMonitor.updateGeofencesStateWithLocation(location);

                if (inPollingMode) {
                    if (includeGeofencingInResult) {
                        locationSettings.setPollBackOffIndex(0); // reset the backoff index on success.
                    } else {
                        // Without the include flag, a fresh standard location request is started
                        // and its fixes come back here with the flag set, so they take the posting
                        // and retry path.
                        standardLocation.start(new LocationListener() {
                            @Override
                            public void onLocationChanged(Location location) {
                                receivedLocation(location, true);
                            }
                        });
                    }
                }
            }
            // Only fixes with the include flag count toward retries; for example, with a maximum
            // of 3, inaccurate fixes 1 to 3 keep the request running and the fourth, counted as 4,
            // stops it.
            if (includeGeofencingInResult) {
                //Restart same location update attempt or stop if max retries reached.
                numNewLocationsRetried =  numNewLocationsRetried + 1;
                if (isLocationAccurate || (numNewLocationsRetried > locationSettings.getMaxLocationRequestRetry())) {
                    numNewLocationsRetried = 0;
                    // Stopping the request also sets the stop flag, so any fix already queued is
                    // ignored by the check near the top of this method.
                    standardLocation.stopLocationRequest();
                    stoppedLocationRequest = true;
                }
            }

        } catch (Exception e) {
            // Exceptions from processing are logged as warnings and not rethrown, leaving the last
            // evaluated fix already saved.
            Logger.w("Exception caught when processing received location: " + e);
        }
    }

    /**
     * Activating starts monitoring and a startup poll whose fixes enter receivedLocation with the
     * include flag; deactivating only stops the monitor.
     */
    public void registerLocationUpdates(boolean isActive) {
        if (isActive) {
            locationMonitor.start();
            standardLocation.startupPoll(new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    receivedLocation(location, true);
                }
            });
        } else {
            locationMonitor.stop();
        }
    }

    /**
     *
     * Restarts location monitoring when location updates are already registered,
     * restoring the state rather than stopping and re-starting.
     */
    public void restoreRegistrationIfRequired() {
        //check if location updates already registered
        if (locationSettings.isLocationUpdatesRegistered()) {
            locationMonitor.start();
        }
    }
}

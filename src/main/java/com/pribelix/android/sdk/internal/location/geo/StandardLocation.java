/*
 * Runs location polling through the fused location provider using two GoogleApiClient instances:
 * one connects and then requests high-accuracy updates for the stored listener, the other connects
 * and then removes them. Each poll advances the daily poll count and the back-off index kept in
 * LocationSettings, and requests updates only while the count stays within maxGpsRequestsPerDay.
 * Once updates are removed, or the start client fails to connect, the next poll is set as a
 * repeating alarm for PollAlarmReceiver with the current back-off delay. Startup polls skip that
 * scheduling. start resets the back-off index to 0, while continuePolling keeps it.
 */
package com.pribelix.android.sdk.internal.location.geo;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.pribelix.android.sdk.internal.Utils;
import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.location.geo.PollAlarmReceiver;

public class StandardLocation {
    private Context context;
    private LocationSettings locationSettings;
    /**
     * Client that requests updates once connected. If it fails to connect during a regular poll,
     * the next poll is still scheduled so polling carries on.
     */
    private GoogleApiClient startLocationUpdates;
    /**
     * Client used only to stop updates. Its onConnected calls removeUpdates, which also schedules
     * the next regular poll.
     */
    private GoogleApiClient stopLocationUpdates;
    /**
     * Listener given to both requestLocationUpdates and removeLocationUpdates. doPoll sets it only
     * when the daily limit allows a request.
     */
    private LocationListener mLocListener;
    /**
     * Set by every doPoll call. When true, neither removeUpdates nor a failed start connection
     * schedules a follow-up poll.
     */
    private boolean isStartupPoll;

    public StandardLocation(Context context, LocationSettings locationSettings) {
        this.context = context;
        this.locationSettings = locationSettings;
        startLocationUpdates = GeoHelper.buildGoogleApiClient(context,
                new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        GeoHelper.logOnConnected("startLocationUpdates");

                        // Connecting is asynchronous, so the request that doPoll could not make on
                        // an unconnected client is made here.
                        requestLocationUpdates();
                    }
                    @Override
                    public void onConnectionSuspended(int i) {
                        GeoHelper.logOnConnectionSuspended("startLocationUpdates", i);
                    }
                },
                new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        GeoHelper.logOnConnectionFailed("startLocationUpdates", result);

                        if (!isStartupPoll){
                            schedulePoll();
                        }
                    }
                });

        stopLocationUpdates = GeoHelper.buildGoogleApiClient(context,
                new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        GeoHelper.logOnConnected("stopLocationUpdates");

                        removeUpdates();
                    }
                    @Override
                    public void onConnectionSuspended(int i) {
                        GeoHelper.logOnConnectionSuspended("stopLocationUpdates", i);
                    }
                },
                new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        GeoHelper.logOnConnectionFailed("stopLocationUpdates", result);
                    }
                });
    }

    /**
     * Turns a back-off index into a delay from pollingBackoff. With [60, 300, 900], index 1 gives
     * 300 seconds. Index 5 gives 900 and stores index 2 as the new index. An empty list leaves
     * currentPollBackOffSeconds unchanged.
     */
    void assignCurrentPollbackoff(int backoffPollIndex) {
        if (backoffPollIndex < locationSettings.pollingBackoff.size()) {
            locationSettings.currentPollBackOffSeconds = locationSettings.pollingBackoff.get(backoffPollIndex);
        } else if (locationSettings.pollingBackoff.size() > 0) {
            // reached the end of the backoff array - use the last value (safe because we check for size above).
            int lastIndex = locationSettings.pollingBackoff.size() - 1;
            locationSettings.currentPollBackOffSeconds = locationSettings.pollingBackoff.get(lastIndex);
            locationSettings.setPollBackOffIndex(lastIndex);
        }
    }

    public void continuePolling(LocationListener callback) {
        poll(callback);
    }

    void deschedulePoll() {
        Utils.unregisterDelayedExecution(context, PollAlarmReceiver.class);
    }

    /**
     * Steps the back-off index forward by one, stopping at the last entry, then stores and returns
     * pollsNumber + 1. With three back-off values, index 1 becomes 2, and index 2 stays 2.
     */
    int incrementPolls(int pollsNumber) {
        int pollBackOffIndex = locationSettings.getPollBackOffIndex();
        if (isLessThanLastPollingIndex(pollBackOffIndex)) {
            // only advance the index if not beyond the polling array back off length
            pollBackOffIndex++;
        }
        locationSettings.setPollBackOffIndex(pollBackOffIndex);

        int polls = pollsNumber + 1;
        locationSettings.setCurrentNumberOfPolls(polls);
        Logger.d("Current number of polls for today: " + polls + " / "
                + locationSettings.maxGpsRequestsPerDay);

        return polls;
    }

    /**
     * For an empty pollingBackoff the bound is -1, so any non-negative index returns false.
     */
    boolean isLessThanLastPollingIndex(int pollBackOffIndex) {
        return pollBackOffIndex < (locationSettings.pollingBackoff.size() - 1);
    }

    /**
     * Asks for high-accuracy fixes about every 1000 ms and no faster than every 500 ms. The start
     * client must already be connected, so this runs either from doPoll after that check or from
     * onConnected.
     */
    void requestLocationUpdates() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(500);
        LocationServices.FusedLocationApi.requestLocationUpdates(startLocationUpdates, locationRequest, mLocListener);
    }

    /**
     * Sets a repeating alarm whose period is the back-off in milliseconds, so 300 seconds gives
     * 300000 ms. If updates are not registered, any pending alarm is cancelled instead.
     */
    synchronized void schedulePoll() {
        if (locationSettings.isLocationUpdatesRegistered() == true) {
            Utils.delayRepeatingExecution(context, PollAlarmReceiver.class,
                    locationSettings.currentPollBackOffSeconds * 1000,
                    new Bundle());
        } else {
            deschedulePoll();
        }
    }

    public void start(LocationListener callback) {
        // A fresh start therefore uses the first pollingBackoff entry.
        locationSettings.setPollBackOffIndex(0);
        poll(callback);
    }

    /**
     * Leaves the back-off value as it is. The startup flag stops this poll from scheduling
     * another.
     */
    void startupPoll(LocationListener callback) {
        doPoll(callback, true);
    }

    /**
     * Removes updates at once if the stop client is connected, and otherwise connects it so that
     * onConnected removes them. A call made while it is still connecting does nothing, because
     * that pending connection will do the removal.
     */
    public void stopLocationRequest(){
        if (stopLocationUpdates.isConnected()) {
            removeUpdates();
        } else if (!stopLocationUpdates.isConnecting()) {
            stopLocationUpdates.connect();
        }
    }

    private void doPoll(LocationListener callback, boolean startup) {
        int polls = locationSettings.getPollsToday();
        isStartupPoll = startup;

        // The count is raised before the limit check. With maxGpsRequestsPerDay 10 and 9 polls so
        // far, the new count is 10, which does not exceed 10, so the request is made.
        polls = incrementPolls(polls);
        if (polls <= locationSettings.maxGpsRequestsPerDay) {
            // Past the limit, no listener is stored and nothing is requested or scheduled here,
            // but the count and back-off index have still been advanced.
            mLocListener = callback;
            if (startLocationUpdates.isConnected()) {
                requestLocationUpdates();
            } else if (!startLocationUpdates.isConnecting()) {
                startLocationUpdates.connect();
            }
        }
    }

    /**
     * Resolves the delay for the stored index before polling, so a later schedulePoll uses that
     * value.
     */
    private void poll(LocationListener callback) {
        int backoffPollIndex = locationSettings.getPollBackOffIndex();
        assignCurrentPollbackoff(backoffPollIndex);
        Logger.d("Current poll back off index:" + backoffPollIndex + " with value:" + locationSettings.currentPollBackOffSeconds);

        doPoll(callback, false);
    }

    /**
     * Updates are removed only when the start client is connected. The next regular poll is
     * scheduled whether or not removal took place.
     */
    private void removeUpdates() {
        if (startLocationUpdates.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(startLocationUpdates, mLocListener);
        }

        if (!isStartupPoll) {
            schedulePoll();
        }
    }
}

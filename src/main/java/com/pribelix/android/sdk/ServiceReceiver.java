/*
 * Receives a broadcast that carries session start and end times and a phash. It works out the
 * session length in seconds and the average session length from stored settings, and builds the
 * device JSON. It then passes all of these to the session service to record the end of the
 * session. onReceive runs extractExtras first because the length calculations read the fields it
 * fills.
 */
package com.pribelix.android.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pribelix.android.sdk.internal.network.PayloadBuilder;
import com.pribelix.android.sdk.internal.settings.Settings;
import com.pribelix.android.sdk.internal.tracking.session.SessionService;
import com.pribelix.android.sdk.internal.tracking.session.SessionUtils;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ServiceReceiver extends BroadcastReceiver {

    // Constants
    public static String START_SESSION_DATE = "START_SESSION_DATE";
    public static String END_SESSION_DATE = "END_SESSION_DATE";
    public static String PHASH = "PHASH";

    // Instance parameters
    private Date startSessionDate;
    private Date endSessionDate;
    private String phash;

    private void extractExtras(Intent intent) {
        // A missing extra falls back to -1, which gives a Date one millisecond before the epoch
        // instead of null.
        startSessionDate = new Date(intent.getLongExtra(START_SESSION_DATE, -1));
        endSessionDate = new Date(intent.getLongExtra(END_SESSION_DATE, -1));
        // Null when the intent has no phash extra; it is passed on unchanged.
        phash = intent.getStringExtra(PHASH);
    }

    private int getSessionLength(Date start, Date end) {
        long timeDiff = end.getTime() - start.getTime();
        // Converts milliseconds to whole seconds by truncating, then narrows the result to int, so
        // 90 500 ms gives 90.
        int seconds = (int) TimeUnit.SECONDS.convert(timeDiff, TimeUnit.MILLISECONDS);
        return seconds;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Settings settings = Settings.getInstance(context);

        // Extract parameters
        extractExtras(intent);

        // Calculate Session Length
        int seconds = getSessionLength(startSessionDate, endSessionDate);

        // Get Average Session Length
        int average = SessionUtils.getAverageSessionLength(settings, startSessionDate, endSessionDate);

        // Build device json
        JSONObject device = new PayloadBuilder(settings).constructDeviceJsonObject();

        // Get the session service
        SessionService sessionService = SessionService.sessionService(context);

        // Process Session end.
        sessionService.sessionEnd(device, phash, seconds, average);
    }

}

package com.pribelix.android.sdk.internal.tracking.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pribelix.android.sdk.OlAndroidLibrary;
import com.pribelix.android.sdk.ServiceReceiver;
import com.pribelix.android.sdk.internal.Utils;
import com.pribelix.android.sdk.internal.content.interstitial.InterstitialService;
import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.internal.network.HttpClient;
import com.pribelix.android.sdk.internal.network.PribelixEndpoints;
import com.pribelix.android.sdk.internal.network.PayloadBuilder;
import com.pribelix.android.sdk.internal.settings.Settings;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Tracks sessions from activity pause and resume. counter rises on resume and falls on pause. A
 * pause that leaves it at zero or below starts a 10-second end-session timer run through
 * ServiceReceiver, and a resume inside that window keeps or replaces the session.
 */
public class SessionService {

    private Settings settings;
    private HttpClient httpClient;


    private PayloadBuilder payloadBuilder;

    private Context context;

    private Date startSessionDate;
    private Date endSessionDate;

    private Long lastActivityTimestamp; // used for the case of 2 onResume in a row (e.g. after opening a PN)

    private int startedSessions = 0;


    /**
     * Holds the pHash to restore when a resume continues the current session instead of starting a
     * new one.
     */
    private String lastpHash = "";
    private boolean timerInProgress = false;
    private boolean openedFromPush = false;

    /**
     * Set when the end-session timer starts, and stays null until the first one.
     * startSecondNewSession measures its 10-second window from it.
     */
    private Long timerInProgressTimestamp;

    private int counter = 0;
    private boolean sessionInProgress = false;

    private InterstitialService interstitialService;

    public static SessionService sessionService(Context context) {
        Settings settings = Settings.getInstance(context);
        HttpClient httpClient = HttpClient.getInstance(context);

        InterstitialService interstitialService = new InterstitialService(settings, httpClient);

        return new SessionService(settings, httpClient, interstitialService);
    }

    public SessionService(Settings settings, HttpClient httpClient, InterstitialService interstitialService) {
        this.context = settings.getContext();
        this.settings = settings;
        this.httpClient = httpClient;
        this.interstitialService = interstitialService;
        this.payloadBuilder = new PayloadBuilder(settings);
    }


    /**
     * Broadcasts an intent with the new tracking id when it changes.
     */
    private void broadCastTrackingIdChanged() {
        Intent intent = new Intent("com.pribelix.android.sdk.TRACKING_ID_CHANGED");
        intent.putExtra("TRACKINGID", getTrackingId());
        intent.setPackage(context.getPackageName());

        context.sendBroadcast(intent);
    }

    private void broadcastSessionStart() {
        Intent intent = new Intent("com.pribelix.android.sdk.SESSION_STARTED");

        this.context.sendBroadcast(intent);
    }

    /**
     * @param sessionPayloadObject payload JSONObject that will include all the properties of a given device
     */
    private void endPreviousSession(JSONObject sessionPayloadObject){
        Logger.d("OlAndroidLibrary: Closing previous session (if any).");

        endSessionDate = new Date();
        int sessionLength = getSessionLength();
        // Uses the same start and end dates as sessionLength, so both describe one interval.
        int seen = SessionUtils.getAverageSessionLength(settings, startSessionDate, endSessionDate);

        sessionEnd(sessionPayloadObject, settings.getPhash(), sessionLength, seen);

        counter = 0;
        sessionInProgress = false;
        timerInProgress = false;

        // Cancels any pending delayed ServiceReceiver execution for the session just closed here.
        Utils.unregisterDelayedExecution(context, ServiceReceiver.class);
    }

    public String getDeviceToken() {
       return this.settings.getDeviceToken();
    }


    public String getTrackingId() {
        return this.settings.getTrackingId();
    }

    /**
     * On pause function, used for session tracking and the end-session timer.
     *
     */
    public void registerPause(Activity activity) {
        handleOnPause();
    }

    /**
     * On resume function, used for session tracking and the end-session timer.
     *
     */
    public void registerResume(Activity activity) {

        // set current activity for use with interstitials
        this.settings.setCurrentActivity(activity);

        JSONObject deviceJsonObject = new PayloadBuilder(settings).constructDeviceJsonObject();

        handleOnResume(deviceJsonObject);
    }



    /**
     * Stores a new phash for tracking, remembering the previous one as the last phash.
     *
     * @param phash new pHash
     */
    public void pushPhashForTracking(String phash) {
        // A null phash throws NullPointerException here. An empty one is only logged, and settings
        // keep the old pHash.
        if (phash.length() > 0) {
            // Read before the overwrite below, so lastpHash holds the pHash being replaced.
            lastpHash = settings.getPhash();

            settings.setPhash(phash);
        } else {
            Logger.e("OlAndroidLibrary: pHash empty or nil Error: pHash must not be nil or empty ");
        }
    }

    private void handleOnPause() {

        // With several activities, the next resume raises the count again, so only a pause with no
        // matching resume reaches the timer check.
        counter--;


        Logger.d("OlAndroidLibrary: SESSION STOP");
        lastActivityTimestamp = (new Date()).getTime();


        // The timer is skipped while one is already running, so its start dates and stored pHash
        // are not moved.
        if ((counter <= 0) && (!timerInProgress)) {
            startEndSessionTimer();
        }
    }


    private boolean handleOnResume(JSONObject sessionPayloadObject) {

        boolean continueToTrackLastPhash = true;
        // Shows the app-open interstitial at most once while the flag stays set. It is skipped
        // when registerIntent marked the app as opened from a push.
        if(!settings.isAppOpenInterstitialShown() && !settings.isPushMessageOpened()) {
            interstitialService.appOpenInterstitialPlacement(settings.getCurrentActivity());
            settings.setAppOpenInterstitialShown(true);
        }
        // Nothing happens here when no session is running, no pause was seen yet, or a timer is
        // pending. These cases fall through to the start logic below.
        if ((!sessionInProgress) || (lastActivityTimestamp == null) || (timerInProgress)) {
        } else {
            // Reached on a resume with no pause timer, such as two onResume calls in a row. A gap
            // over 20000 ms (20 s) closes the old session; a shorter one continues it.
            Long diff = (new Date().getTime() - lastActivityTimestamp);

            if (diff > 20000) {
                endPreviousSession(sessionPayloadObject);
            } else {
                Logger.v("OlAndroidLibrary: Last Session still active. Not starting new session.");

                lastActivityTimestamp = (new Date()).getTime();
                // Restores the pHash saved as lastpHash, so the continued session keeps tracking
                // it.
                settings.setPhash(lastpHash);

                return continueToTrackLastPhash;
            }
        }
        // After endPreviousSession both flags are false, so that path always starts a first new
        // session.
        if (!sessionInProgress && !timerInProgress) {
            startFirstNewSession(sessionPayloadObject);
        } else {
            // Any timer still pending is cancelled once the new-session decision is made.
            startSecondNewSession(sessionPayloadObject);

            if (timerInProgress) {
                resetTimer();
            }
        }

        continueToTrackLastPhash = false;
        return continueToTrackLastPhash;
    }


    /**
     * Ends session by closing the active session with data about the session time. Can be used to close current session or closed delayed session, if any.
     *
     * @param sessionPayloadObject Payload Json Object that tracks device properties
     * @param phash phash that accompanies push message to track App Events by phash
     * @param sessionLength session length time
     * @param seen average sessions lifetime.
     */
    public void sessionEnd(JSONObject sessionPayloadObject, String phash, int sessionLength, int seen) {
        JSONObject payloadObject = this.payloadBuilder.constructPayloadObject(sessionPayloadObject, phash, sessionLength, seen);
        try {
            this.httpClient.httpPostWithPayload(PribelixEndpoints.sessionEndUrl, payloadObject);

            // Runs only if the post did not throw, so a failed end leaves settings unchanged.
            settings.updateSettingsForSessionEnd();
        } catch (Exception ex) {
            Logger.e("OlAndroidLibrary: sessionEnd exception caught", ex);
        }
    }


    /**
     * Private methods
     */

    private int getSessionLength() {
        // Example: a start of 1,000 ms and an end of 62,500 ms give 61,500 ms, which converts to
        // 61 seconds.
        long diff = endSessionDate.getTime() - startSessionDate.getTime();

        // TimeUnit.convert truncates, so sessions shorter than one second report 0.
        int timeElapsed = (int) TimeUnit.SECONDS.convert(diff, TimeUnit.MILLISECONDS);

        return timeElapsed;
    }


    private boolean isTrackingIdChanged(String newTrackingId){
        String trackingId = this.settings.getTrackingId();
        // A null or empty id never counts as a change, and setting the current id again does
        // nothing.
        return  newTrackingId != null
                && newTrackingId.length() > 0
                && !newTrackingId.equals(trackingId);
    }

    private void postTrackingIdChange() {
        PayloadBuilder payloadBuilder = new PayloadBuilder(this.settings);
        JSONObject deviceJsonObject = payloadBuilder.constructDeviceJsonObject();
        JSONObject payloadObject = payloadBuilder.constructPayloadObject(deviceJsonObject, this.settings.getPhash(), 0, 0);
        try {
            this.httpClient.httpPostWithPayload(PribelixEndpoints.trackingIdUrl, payloadObject);
        }catch (Exception e) {
            Logger.e("OlAndroidLibrary: Exception Caught", e);
        }
    }

    private void registerDeviceForTrackingIdChange(){
        String deviceToken = this.settings.getDeviceToken();
        if(deviceToken != null && !deviceToken.isEmpty()) {
            OlAndroidLibrary.getInstance(this.context).registerDeviceWithToken(deviceToken);
        }
    }


    private void resetTimer() {
        Logger.d("OlAndroidLibrary: TIMER CANCELLED");
        timerInProgress = false;
        Utils.unregisterDelayedExecution(context, ServiceReceiver.class);
    }

    private void startEndSessionTimer() {

        Logger.d("OlAndroidLibrary: STARTING TIMER - Session will close if inactive for 10 secs.");
        // The end date is the pause moment, so a session closed by the timer excludes the
        // 10-second wait.
        this.endSessionDate = new Date();

        Bundle bundle = new Bundle();
        bundle.putLong(ServiceReceiver.START_SESSION_DATE, this.startSessionDate.getTime());
        bundle.putLong(ServiceReceiver.END_SESSION_DATE, this.endSessionDate.getTime());
        bundle.putString(ServiceReceiver.PHASH, settings.getPhash());

        // This 10000 ms must match the window checked in startSecondNewSession.
        Utils.delayExecution(this.context, ServiceReceiver.class, 10000L, bundle);

        timerInProgress = true;
        // From here only timerInProgress marks a session that a quick resume can still keep.
        sessionInProgress = false;


        timerInProgressTimestamp = (new Date()).getTime();
        openedFromPush = false;
        // Saved so a resume inside the window can restore this pHash.
        lastpHash = settings.getPhash();
    }

    private void startFirstNewSession(JSONObject sessionPayloadObject) {

        counter++;
        Logger.d("OlAndroidLibrary: STARTING NEW SESSION");

        lastActivityTimestamp = (new Date()).getTime();

        // The start is posted with the current pHash before the reset below clears it for later
        // posts.
        startSession(sessionPayloadObject, 0, 0);

        sessionInProgress = true;
        timerInProgress = false;

        Utils.unregisterDelayedExecution(context, ServiceReceiver.class);

        // reset phash values
        lastpHash = "";
        settings.setPhash("");
    }

    /**
     * @param sessionPayloadObject payload JSONObject that will include all the properties of a given device
     */
    private void startSecondNewSession(JSONObject sessionPayloadObject) {

        counter++;

        sessionInProgress = true;

        // Before the first pause there is no timer timestamp, so only the counter and flag change.
        if (timerInProgressTimestamp == null) return;

        Long diff = (new Date().getTime() - timerInProgressTimestamp);

        // More than 10 s have passed since the timer started, so a fresh session begins. Without a
        // push the pHash is cleared first; with one, the push pHash is sent and kept.
        if (diff > 10000) {
            if (!openedFromPush) {
                Logger.v("OlAndroidLibrary: STARTING SESSION (2)");

                lastActivityTimestamp = (new Date()).getTime();

                lastpHash = "";
                settings.setPhash("");
                startSession(sessionPayloadObject, 0, 0);

            } else {
                Logger.v("OlAndroidLibrary: STARTING SESSION (2) WITH NOTIFICATION");

                lastActivityTimestamp = (new Date()).getTime();

                startSession(sessionPayloadObject, 0, 0);
                lastpHash = settings.getPhash();
            }
        } else {
            // Inside the window with no push, the session continues with the pHash saved when the
            // timer started.
            if (!openedFromPush) {
                Logger.v("OlAndroidLibrary: NO NEED TO START NEW SESSION");
                settings.setPhash(lastpHash);
            } else {

                // Inside the window after a push, the running session is ended with the previous
                // pHash and a new one starts with the push pHash.
                Logger.d("OlAndroidLibrary: Closing previous session (if any).");

                endSessionDate = new Date();
                int sessionLength = getSessionLength();
                int seen = SessionUtils.getAverageSessionLength(settings, startSessionDate, endSessionDate);

                // Save current (new pHash) so we can use it later
                String localpHash = settings.getPhash();

                // Close old session (old lastpHash)
                sessionEnd(sessionPayloadObject, lastpHash, sessionLength, seen);

                // Set current pHash again
                settings.setPhash(localpHash);

                counter = 0;

                timerInProgress = false;

                Utils.unregisterDelayedExecution(context, ServiceReceiver.class);

                Logger.d("OlAndroidLibrary: STARTING NEW SESSION (2) WITH NOTIFICATION");

                lastActivityTimestamp = (new Date()).getTime();

                startSession(sessionPayloadObject, 0, 0);

                lastpHash = settings.getPhash();
            }
        }
    }

    /**
     * Helper method for session start.
     * Broadcasts session start message and sends the current phash.
     * Saves start session date (to count session length).
     *
     * @param sessionPayloadObject payload JSONObject that will include all the properties of a given device
     * @param sessionLength sessionLength time
     * @param seen average sessions lifetime.
     */
    private void startSession(JSONObject sessionPayloadObject, int sessionLength, int seen) {
        // Set before the post, so the session length is measured from this point even if the post
        // fails.
        this.startSessionDate = new Date();

        broadcastSessionStart();

        sessionStart(sessionPayloadObject, settings.getPhash(), sessionLength, seen);
        // Counts every start attempt, including ones whose post failed.
        startedSessions++;
    }

    /**
     * Posts the session start for this app with phash.
     *
     * @param sessionPayloadObject payload JSONObject that will include all the properties of a given device.
     * @param phash phash that accompanies push message to track App Events by phash
     * @param sessionLength session length time
     * @param seen average sessions lifetime.
     */
    private void sessionStart(JSONObject sessionPayloadObject, String phash, int sessionLength, int seen) {

        JSONObject payloadObject = this.payloadBuilder.constructPayloadObject(sessionPayloadObject, phash, sessionLength, seen);
        try {
            this.httpClient.httpPostWithPayload(PribelixEndpoints.sessionStartUrl, payloadObject);
        } catch (Exception ex) {
            Logger.e("OlAndroidLibrary: sessionStart exception caught", ex);
        }
    }

    private void trackingIdWasChanged() {
        postTrackingIdChange();
        registerDeviceForTrackingIdChange();
        broadCastTrackingIdChanged();
    }


    /**
     *  Public methods
     *
     */
    /**
     * Stores a new tracking id in settings. If a previous tracking id existed, it is kept as the previous one and the change is reported.
     *
     * @param newTrackingId New tracking Id to be stored.
     */
    public void setTrackingId(String newTrackingId) {
        if (isTrackingIdChanged(newTrackingId)) {
            // Read before the overwrite, so it still holds the old id.
            String previousTrackingId = this.settings.getTrackingId();
            this.settings.setTrackingId(newTrackingId);

            // The first id set, with an empty previous id, is stored silently. Only a replaced id
            // is recorded and reported.
            if(previousTrackingId.length() > 0) {
                this.settings.setPreviousTrackingId(previousTrackingId);
                trackingIdWasChanged();
            }
        }
    }


    public Intent registerIntent(Intent intent) {
        // Set before parsing, so the app-open interstitial is skipped even when the intent carries
        // no pHash.
        this.settings.setPushMessageOpened(true); // Will check the status of this to open up the interstitial on app open or not

        // Keeps the current pHash as lastpHash before a push value overwrites it.
        if (settings.getPhash().length() > 0) {
            lastpHash = settings.getPhash();
        }

        try {
            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                if (bundle.get("p") != null) {
                    // A non-String extra throws ClassCastException, which is caught below. The
                    // intent is still returned.
                    String phash = (String) bundle.get("p");

                    // A pHash shorter than 6 characters is replaced by "", but openedFromPush is
                    // still set.
                    if (phash.length() < 6) {
                        Logger.e("OlAndroidLibrary: ###ERROR### - InValid PHash Length - Discarding it - PHash=" + phash);
                        phash = "";
                    } else {
                        Logger.v("OlAndroidLibrary: Phash Found in Push - Phash=" + phash);
                    }

                    settings.setPhash(phash);
                    openedFromPush = true;
                } else {
                    Logger.d("OlAndroidLibrary: NO PHASH FOUND IN THE PUSH");
                }
            }
        } catch (Exception e) {
            Logger.e("OlAndroidLibrary: Exception Caught - ", e);
        }

        return intent;
    }


    /**
     * Starts a new session that sends the current pHash.
     *
     */
    public void trackLastPhashOpen() {

        // Starts a session directly, leaving counter and the session and timer flags unchanged.
        JSONObject sessionPayload = new PayloadBuilder(settings).constructDeviceJsonObject();

        startSession(sessionPayload,0,0);
    }
}

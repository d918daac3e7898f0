package com.pribelix.android.sdk.internal.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.pribelix.android.sdk.internal.network.PribelixEndpoints;

/**
 * The SDK's state for this app, kept in the preferences file "OL_Settings" so that receivers in a
 * new process find it. The current activity and the per-session flags live in memory only.
 */
public class Settings {
    private static final String LIBRARY_VERSION = "2.1";
    private static final String APP_KEY = "appKey";
    private static final String PHASH = "phash";
    private static final String TRACKING_ID = "trackingId";
    private static final String PREVIOUS_TRACKING_ID = "previousTrackingId";
    private static final String DEVICE_TOKEN = "deviceToken";
    private static final String PREVIOUS_DEVICE_TOKEN = "previousDeviceToken";
    private static final String PORTFOLIO_APP_KEY = "portfolioAppKey";
    private static final String PORTFOLIO_TRACKING_ID = "portfolioTrackingId";
    private static final String SESSION_COUNT = "sessionCount";
    private static final String SESSION_SECONDS = "sessionSeconds";
    private static final String PENDING_SESSION_SECONDS = "pendingSessionSeconds";
    private static final String SCHEDULED_LOCAL_NOTIFICATION = "scheduledLocalNotification.";

    private static Settings instance;

    private final Context context;
    private final SharedPreferences preferences;
    private Activity currentActivity;
    private boolean appOpenInterstitialShown = false;
    private boolean pushMessageOpened = false;

    /**
     * The first call also sets the server endpoints for this package.
     */
    public static synchronized Settings getInstance(Context context) {
        if (instance == null) {
            instance = new Settings(context.getApplicationContext());
            PribelixEndpoints.configureEndpoints(instance.context);
        }
        return instance;
    }

    private Settings(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("OL_Settings", Context.MODE_PRIVATE);
    }

    public Context getContext() {
        return context;
    }

    public String getLibraryVersion() {
        return LIBRARY_VERSION;
    }

    public String getAppName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    private void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getAppKey() {
        return preferences.getString(APP_KEY, null);
    }

    public void setAppKey(String appKey) {
        put(APP_KEY, appKey);
    }

    public String getPhash() {
        return preferences.getString(PHASH, "");
    }

    public void setPhash(String phash) {
        put(PHASH, phash);
    }

    public String getTrackingId() {
        return preferences.getString(TRACKING_ID, "");
    }

    public void setTrackingId(String trackingId) {
        put(TRACKING_ID, trackingId);
    }

    public String getPreviousTrackingId() {
        return preferences.getString(PREVIOUS_TRACKING_ID, "");
    }

    public void setPreviousTrackingId(String previousTrackingId) {
        put(PREVIOUS_TRACKING_ID, previousTrackingId);
    }

    public String getDeviceToken() {
        return preferences.getString(DEVICE_TOKEN, "");
    }

    /**
     * A new token moves the one it replaces to the previous token.
     */
    public void setDeviceToken(String deviceToken) {
        String current = getDeviceToken();
        if (!current.equals(deviceToken)) {
            preferences.edit().putString(PREVIOUS_DEVICE_TOKEN, current).putString(DEVICE_TOKEN, deviceToken).apply();
        }
    }

    public String getPreviousDeviceToken() {
        return preferences.getString(PREVIOUS_DEVICE_TOKEN, "");
    }

    public void setPortfolioAppKey(String portfolioAppKey) {
        put(PORTFOLIO_APP_KEY, portfolioAppKey);
    }

    public void resetPortfolioAppKey() {
        preferences.edit().remove(PORTFOLIO_APP_KEY).apply();
    }

    public void setPortfolioTrackingId(String portfolioTrackingId) {
        put(PORTFOLIO_TRACKING_ID, portfolioTrackingId);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public boolean isAppOpenInterstitialShown() {
        return appOpenInterstitialShown;
    }

    public void setAppOpenInterstitialShown(boolean appOpenInterstitialShown) {
        this.appOpenInterstitialShown = appOpenInterstitialShown;
    }

    public boolean isPushMessageOpened() {
        return pushMessageOpened;
    }

    public void setPushMessageOpened(boolean pushMessageOpened) {
        this.pushMessageOpened = pushMessageOpened;
    }

    public int getSessionCount() {
        return preferences.getInt(SESSION_COUNT, 0);
    }

    public long getSessionSeconds() {
        return preferences.getLong(SESSION_SECONDS, 0);
    }

    /**
     * The length of the session that is being ended, counted once its end has been sent.
     */
    public void setPendingSessionSeconds(int seconds) {
        preferences.edit().putInt(PENDING_SESSION_SECONDS, seconds).apply();
    }

    /**
     * Counts the ended session into the totals, and lets the next session show the app-open
     * interstitial again.
     */
    public void updateSettingsForSessionEnd() {
        preferences.edit()
                .putInt(SESSION_COUNT, getSessionCount() + 1)
                .putLong(SESSION_SECONDS, getSessionSeconds() + preferences.getInt(PENDING_SESSION_SECONDS, 0))
                .putInt(PENDING_SESSION_SECONDS, 0)
                .apply();
        appOpenInterstitialShown = false;
        pushMessageOpened = false;
    }

    public void removeScheduledLocalNotification(String notificationId) {
        preferences.edit().remove(SCHEDULED_LOCAL_NOTIFICATION + notificationId).apply();
    }
}

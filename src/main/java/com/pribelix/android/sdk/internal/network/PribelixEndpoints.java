/*
 * Holds the base URLs of the SDK's backend services in public static fields and builds request
 * URLs from them. configureEndpoints picks one of two fixed URL sets based on the app's package
 * name: the staging set when the name contains either staging identifier, and the production set
 * otherwise. Every field is null until one of the configure methods runs, so that must happen
 * before any field is read or any getter is called. The getters join path segments and query
 * parameters onto these base URLs.
 */
package com.pribelix.android.sdk.internal.network;

import android.content.Context;
import android.location.Location;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;


public class PribelixEndpoints {
    /**
     * Only the configure methods write these fields. The fields are shared across the process, and
     * each later configure call overwrites all of them.
     */
    public static String pushUrl;
    public static String mdnABTestingUrl;
    public static String feedUrl;
    public static String tagUrl;
    public static String tagTrackingUpdateUrl;
    public static String sessionStartUrl;
    public static String sessionEndUrl;
    public static String appEventUrl;
    public static String trackingIdUrl;
    public static String geoFenceUrl;
    public static String contentServiceUrl;
    public static String richInboxCheckStateUrl;
    public static String richInboxGetMessageUrl;
    public static String richInboxMarkDeleteUrl;
    public static String richInboxMarkReadUrl;
    public static String configServiceUrl;

    /**
     * Call this before any endpoint is used. Calling it again simply overwrites the same values.
     */
    public static void configureEndpoints(Context context) {
        if (isRunningStaging(context)) {
            configureStagingEndpoints();
        } else {
            configureProductionEndpoints();
        }
    }

    /**
     * Every production endpoint uses HTTPS.
     */
    private static void configureProductionEndpoints() {
        pushUrl = "https://ws.pushsdk.example/v1/device";
        mdnABTestingUrl = "https://mdn.pushsdk.example/message/analytics";
        feedUrl = "https://geo-feed.pushsdk.example/1.0/feed";
        tagUrl = "https://tags.pushsdk.example/api";
        tagTrackingUpdateUrl = "https://tags.pushsdk.example/api/trackingUpdate";
        sessionStartUrl = "https://api.pushsdk.example/0.8/session";
        sessionEndUrl = "https://api.pushsdk.example/0.8/session/end";
        appEventUrl = "https://api.pushsdk.example/0.8/register_app_event";
        trackingIdUrl = "https://api.pushsdk.example/0.8/session/tracking_id";
        geoFenceUrl = "https://geoconfig.pushsdk.example";
        contentServiceUrl = "https://content-webservice.pushsdk.example";
        richInboxCheckStateUrl = "https://rich.pushsdk.example/rich-mail-center-api" + "/check-state";
        richInboxGetMessageUrl = "https://rich.pushsdk.example/rich-mail-center-api" + "/get-notification";
        richInboxMarkDeleteUrl = "https://rich.pushsdk.example/rich-mail-center-api" + "/mark-deleted";
        richInboxMarkReadUrl = "https://rich.pushsdk.example/rich-mail-center-api" + "/mark-read";
        configServiceUrl = "https://config.pushsdk.example";

    }

    /**
     * Being public, this can force the staging set whatever the package name is. All staging
     * endpoints except configServiceUrl use plain HTTP.
     */
    public static void configureStagingEndpoints() {
        pushUrl = "http://fwd.ws.stage-pushsdk.example/v1/device";
        mdnABTestingUrl = "http://fwd.mdn.stage-pushsdk.example/message/analytics";
        feedUrl = "http://fwd.feed.stage-pushsdk.example/1.0/feed";
        tagUrl = "http://fwd.tags.stage-pushsdk.example/api";
        tagTrackingUpdateUrl = "http://fwd.tags.stage-pushsdk.example/api/trackingUpdate";
        sessionStartUrl = "http://fwd.api2.stage-pushsdk.example/0.8/session";
        sessionEndUrl = "http://fwd.api2.stage-pushsdk.example/0.8/session/end";
        appEventUrl = "http://fwd.api2.stage-pushsdk.example/0.8/register_app_event";
        trackingIdUrl = "http://fwd.api2.stage-pushsdk.example/0.8/session/tracking_id";
        geoFenceUrl = "http://fwd.mobile.stage-pushsdk.example";
        contentServiceUrl = "http://fwd.mobile.stage-pushsdk.example";
        richInboxCheckStateUrl = "http://fwd.rich-read-webservice.stage-pushsdk.example/rich-mail-center-api" + "/check-state";
        richInboxGetMessageUrl = "http://fwd.rich-read-webservice.stage-pushsdk.example/rich-mail-center-api" + "/get-notification";
        richInboxMarkDeleteUrl = "http://fwd.rich-read-webservice.stage-pushsdk.example/rich-mail-center-api" + "/mark-deleted";
        richInboxMarkReadUrl = "http://fwd.rich-read-webservice.stage-pushsdk.example/rich-mail-center-api" + "/mark-read";
        configServiceUrl = "https://config-api.stage-pushsdk.example/stage";
    }

    /**
     * Only trackingId is URL-encoded, while appId is inserted as given. For appId "a1", trackingId
     * "x y", latitude 1.5, longitude -2.0 and max 20, the URL ends
     * "/a1/x+y/geo/regions?latitude=1.5&longitude=-2.0&max=20".
     */
    public static String getGeoFenceUrl(String appId, String trackingId, Location location, int max) throws UnsupportedEncodingException {
        return geoFenceUrl
                + "/" + appId
                + "/" + URLEncoder.encode(trackingId, "UTF-8")
                + "/geo/regions"
                + "?latitude=" + Double.toString(location.getLatitude())
                + "&longitude=" + Double.toString(location.getLongitude())
                + "&max=" + Integer.toString(max);
    }

    /**
     * Builds base/appId/trackingId/interstitial/senderId, where trackingId and senderId pass
     * through Uri.encode.
     */
    public static String getInterstitialUrl(String appId, String trackingId, String senderId) throws UnsupportedEncodingException {
        return contentServiceUrl
                + "/" + appId
                + "/" + Uri.encode(trackingId, "UTF-8")
                + "/interstitial"
                + "/" + Uri.encode(senderId, "UTF-8");
    }

    /**
     * No segment is encoded. App "a1", device "d9" and tag "vip" give base +
     * "/apps/a1/tracking/d9/tag/vip".
     */
    public static String getTagUrl(String appId, String deviceId, String tag) {
        return tagUrl
                + "/apps/" + appId
                + "/tracking/" + deviceId
                + "/tag/" + tag;
    }

    /**
     * Uses a substring match, so any package name that contains either identifier, for example
     * with an added suffix, selects staging.
     */
    private static boolean isRunningStaging(Context context) {
        return context.getPackageName().contains("com.pribelix.devappstaging")
                || context.getPackageName().contains("com.pribelix.android.sdk.test.devappstaging");
    }
}

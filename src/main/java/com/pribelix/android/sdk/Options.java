package com.pribelix.android.sdk;

import android.content.Intent;

import java.util.List;

import org.json.JSONObject;

/**
 * Options for OlAndroidLibrary.init. Only appKey is required.
 */
public class Options {
    public String appKey;
    public boolean locationUpdatesEnabled;
    public String portfolioAppKey;
    public String trackingId;
    public String portfolioTrackingId;
    public String gcmSenderId;
    public List<JSONObject> registrationTags;
    public Intent appOpenInterstitialIntent;
    public boolean disableAutoActivityTracking;
}

package com.pribelix.android.sdk.internal.network;

import android.location.Location;
import android.os.Build;

import com.pribelix.android.sdk.internal.location.geo.LocationSettings;
import com.pribelix.android.sdk.internal.settings.Settings;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON bodies sent to the server. Each carries the app key and tracking id from
 * settings, and the phash it is given.
 */
public class PayloadBuilder {
    private final Settings settings;

    public PayloadBuilder(Settings settings) {
        this.settings = settings;
    }

    private static JSONObject object(Object... namesAndValues) {
        try {
            JSONObject object = new JSONObject();
            for (int i = 0; i < namesAndValues.length; i += 2) {
                object.put((String) namesAndValues[i], namesAndValues[i + 1]);
            }
            return object;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private JSONObject payload(String phash, Object... namesAndValues) {
        JSONObject object = object(namesAndValues);
        try {
            object.put("appkey", settings.getAppKey());
            object.put("trackingid", settings.getTrackingId());
            object.put("phash", phash);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    private static JSONArray array(List<JSONObject> items) {
        return items == null ? new JSONArray() : new JSONArray(items);
    }

    public JSONObject constructDeviceJsonObject() {
        return object("platform", "android", "sdkversion", settings.getLibraryVersion(),
                "osversion", Build.VERSION.RELEASE, "manufacturer", Build.MANUFACTURER, "model", Build.MODEL,
                "locale", Locale.getDefault().toString(), "timezone", TimeZone.getDefault().getID(),
                "devicetoken", settings.getDeviceToken());
    }

    /**
     * A session start, end or tracking id change: the device, the session's length and the
     * average length in seconds.
     */
    public JSONObject constructPayloadObject(JSONObject device, String phash, int sessionLength, int seen) {
        return payload(phash, "previoustrackingid", settings.getPreviousTrackingId(),
                "sessionlength", sessionLength, "seen", seen, "device", device);
    }

    public JSONObject constructAppEventPayloadObject(String action, String value, String phash) {
        return payload(phash, "action", action, "value", value);
    }

    /**
     * Tags are objects {name, value, type}.
     */
    public JSONObject constructBatchSetTagPayloadObject(List<JSONObject> tags, String phash) {
        return payload(phash, "tags", array(tags));
    }

    public JSONObject constructGetInterstitialBodyContent() throws JSONException {
        return payload(settings.getPhash(), "device", constructDeviceJsonObject());
    }

    public JSONObject constructGeoLocationUpdatePayloadObject(Location location, String phash, LocationSettings locationSettings) {
        return payload(phash, "latitude", location.getLatitude(), "longitude", location.getLongitude(),
                "accuracy", location.getAccuracy(), "time", location.getTime(), "pollstoday", locationSettings.getPollsToday());
    }

    /**
     * A device registration: the token, the token it replaces, and the tags to set (none when
     * null).
     */
    public JSONObject constructRegisterPayloadObject(String token, String previousToken, String phash, List<JSONObject> tags) {
        return payload(phash, "token", token, "previoustoken", previousToken, "platform", "android", "tags", array(tags));
    }
}

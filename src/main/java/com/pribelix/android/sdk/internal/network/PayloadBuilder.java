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
 * settings.
 */
public class PayloadBuilder {
    private final Settings settings;

    public PayloadBuilder(Settings settings) {
        this.settings = settings;
    }

    private JSONObject base(String phash) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("appkey", settings.getAppKey());
        object.put("trackingid", settings.getTrackingId());
        object.put("phash", phash);
        return object;
    }

    private static JSONArray array(List<JSONObject> items) {
        return items == null ? new JSONArray() : new JSONArray(items);
    }

    public JSONObject constructDeviceJsonObject() {
        JSONObject device = new JSONObject();
        try {
            device.put("platform", "android");
            device.put("sdkversion", settings.getLibraryVersion());
            device.put("osversion", Build.VERSION.RELEASE);
            device.put("manufacturer", Build.MANUFACTURER);
            device.put("model", Build.MODEL);
            device.put("locale", Locale.getDefault().toString());
            device.put("timezone", TimeZone.getDefault().getID());
            device.put("devicetoken", settings.getDeviceToken());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return device;
    }

    /**
     * A session start, end or tracking id change: the device, the session's length and the
     * average length in seconds.
     */
    public JSONObject constructPayloadObject(JSONObject device, String phash, int sessionLength, int seen) {
        try {
            JSONObject object = base(phash);
            object.put("previoustrackingid", settings.getPreviousTrackingId());
            object.put("sessionlength", sessionLength);
            object.put("seen", seen);
            object.put("device", device);
            return object;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public JSONObject constructAppEventPayloadObject(String action, String value, String phash) {
        try {
            JSONObject object = base(phash);
            object.put("action", action);
            object.put("value", value);
            return object;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Tags are objects {name, value, type}.
     */
    public JSONObject constructBatchSetTagPayloadObject(List<JSONObject> tags, String phash) {
        try {
            JSONObject object = base(phash);
            object.put("tags", array(tags));
            return object;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public JSONObject constructGetInterstitialBodyContent() throws JSONException {
        JSONObject object = base(settings.getPhash());
        object.put("device", constructDeviceJsonObject());
        return object;
    }

    public JSONObject constructGeoLocationUpdatePayloadObject(Location location, String phash, LocationSettings locationSettings) {
        try {
            JSONObject object = base(phash);
            object.put("latitude", location.getLatitude());
            object.put("longitude", location.getLongitude());
            object.put("accuracy", location.getAccuracy());
            object.put("time", location.getTime());
            object.put("pollstoday", locationSettings.getPollsToday());
            return object;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A device registration: the token, the token it replaces, and the tags to set (none when
     * null).
     */
    public JSONObject constructRegisterPayloadObject(String token, String previousToken, String phash, List<JSONObject> tags) {
        try {
            JSONObject object = base(phash);
            object.put("token", token);
            object.put("previoustoken", previousToken);
            object.put("platform", "android");
            object.put("tags", array(tags));
            return object;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

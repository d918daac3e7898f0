/*
 * Records which rich messages are flagged for deletion, stored as one JSON string in private
 * shared preferences. The stored object is keyed by the current tracking id from Settings. Each
 * entry maps message ids, written as strings, to a boolean flag, so several tracking ids share one
 * file without overwriting each other.
 */
package com.pribelix.android.sdk.internal.content.rich;

import android.content.Context;
import android.content.SharedPreferences;

import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.internal.settings.Settings;

import org.json.JSONException;
import org.json.JSONObject;

public class RichInboxInfo {
    private Settings settings;
    private SharedPreferences preferences;

    public RichInboxInfo(final Context context, final Settings settings) {
        this.preferences = context.getSharedPreferences("RICH_INBOX_INFO_FILE", Context.MODE_PRIVATE);
        this.settings = settings;
    }

    /**
     * Returns the flag map for the current tracking id. Returns an empty object when there is no
     * map yet or when the stored text is not valid JSON.
     */
    public JSONObject getFlaggedDeletions() {
        final JSONObject presetObjects;
        try {
            final JSONObject json = new JSONObject(preferences.getString("RICH_MESSAGE_DELETES_KEY", "{}"));

            if (json.has(settings.getTrackingId())) {
                presetObjects = json.getJSONObject(settings.getTrackingId());
            } else {
                presetObjects = new JSONObject();
            }
        } catch (final JSONException e) {
            // corrupted data is replaced with an empty set
            Logger.e("Scheduled rich message deletion data is corrupted, reseting it's data.");
            final JSONObject json = new JSONObject();
            setFlaggedDeletions(json);
            return json;
        }
        return presetObjects;
    }

    public boolean isFlaggedForDeletion(final int id) {
        final JSONObject json = getFlaggedDeletions();
        boolean result = false;
        try {
            final String key = Integer.toString(id);
            // there exists a value and it's marked for deletion
            if (json.isNull(key) == false) {
                // getBoolean accepts true, false, or the strings "true" and "false". Any other
                // value throws, is logged, and counts as not flagged. With {"42": true}, id 42
                // gives true and id 7 gives false.
                result = json.getBoolean(key);
            }
        } catch (JSONException e) {
            Logger.e(e.toString());
        }

        return result;
    }

    /**
     * Replaces only the current tracking id's map and keeps the maps of other ids. apply writes to
     * disk asynchronously, but later reads through the same preferences see the new value at once.
     */
    public void setFlaggedDeletions(final JSONObject deletions) {
        try {
            final JSONObject json = new JSONObject(preferences.getString("RICH_MESSAGE_DELETES_KEY", "{}"));
            json.put(settings.getTrackingId(), deletions);

            SharedPreferences.Editor prefsEditor = preferences.edit();
            prefsEditor.putString("RICH_MESSAGE_DELETES_KEY", json.toString());
            prefsEditor.apply();
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
    }
}

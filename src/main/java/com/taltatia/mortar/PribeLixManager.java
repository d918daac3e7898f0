/*
 * Wraps the OlAndroidLibrary SDK. It keeps the app key, tracking id, device token and a hash in
 * static fields, and calls the SDK only once the prerequisites each method checks are present.
 * SetAppKey initialises the SDK on the first non-empty key. SetAppKey, SetBricknetId and
 * OptInForRegistration all feed AttemptToRegisterUser, which registers a token the SDK already
 * holds or fetches one from Google Cloud Messaging on a background task. Tags are buffered by
 * SetTag and sent only by SendPendingTags. Registration choices live in a private
 * SharedPreferences file named after the package, and tag values that come back go to native code
 * under NativeGameLib's monitor.
 */
package com.taltatia.mortar;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.pribelix.android.sdk.OLAndroidAsyncResponseHandler;
import com.pribelix.android.sdk.OlAndroidLibrary;
import com.pribelix.android.sdk.Options;
import com.pribelix.android.sdk.internal.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Static bridge between the game and the PribeLix SDK. State is shared across the UI thread,
 * SDK callbacks and a background registration task. Registration is guarded by s_syncObj, and tag
 * maps are not guarded at all.
 */
public class PribeLixManager
{
    static String TAG = "com.taltatia.mortar.PribeLixManager";

    /**
     * These fields start as "" rather than null, so the bare length() calls elsewhere work before
     * any setter runs. s_deviceToken is the one field assigned straight from SDK and GCM results,
     * which is why the code checks it for null.
     */
    static volatile String s_deviceToken = "";
    static volatile String s_bricknetId = "";
    static volatile String s_appKey = "";
    static volatile String s_pHash = "";

    /**
     * Held by AttemptToRegisterUser and by the background task's final check, so
     * s_isCurrentlyRegistering is cleared and tested under the same lock.
     */
    static Object s_syncObj = new Object();

    /**
     * Set once onResume has reported a resume to the SDK; SetAppKey checks it so it can report a
     * resume that happened before any key existed.
     */
    static volatile boolean s_registeredResume = false;
    /**
     * True while a GCM registration task is running; AttemptToRegisterUser will not start another
     * task until this is cleared.
     */
    static volatile boolean s_isCurrentlyRegistering = false;
    /**
     * Only ever set to true here; registration is skipped until OptInForRegistration runs.
     */
    static volatile boolean s_hasOptedForRegistration = false;
    /**
     * Cleared on every SetBricknetId call and set by each path that calls setTrackingID, so a new
     * id is always passed to the SDK again.
     */
    static volatile boolean s_trackingIdSet = false;

    static Activity s_activity = null;

    /**
     * Holds the last value per tag name. s_pendingTags holds the same JSONObject instances, so
     * changing a cached object also changes its queued entry.
     */
    private static HashMap<String, JSONObject> s_cachedTagMap = new HashMap<String, JSONObject>();
    private static HashMap<String, JSONObject> s_pendingTags = new HashMap<String, JSONObject>();

    /**
     * Must run before the other methods, since they use s_activity. SDK logging is cut down to
     * errors only.
     */
    public static void onCreate(Activity _activity)
    {
        Log.d(TAG, "onCreate");

        s_activity = _activity;

        Logger.errorLogEnabled = true;
        Logger.infoLogEnabled = false;
        Logger.debugLogEnabled = false;
        Logger.warningLogEnabled = false;
        Logger.verboseLogEnabled = false;
    }

    /**
     * Does nothing until an app key is set. SetAppKey turns off the SDK's automatic activity
     * tracking, so resume and pause are reported by hand here and in onPause.
     */
    public static void onResume()
    {
        if (s_appKey != null && s_appKey.length() != 0)
        {
            s_registeredResume = true;
            OlAndroidLibrary.getInstance(s_activity).registerResume(s_activity);
        }
    }

    public static void onPause()
    {
        if (s_appKey != null && s_appKey.length() != 0)
            OlAndroidLibrary.getInstance(s_activity).registerPause(s_activity);
    }

    /**
     * The opt-in flag is set first so AttemptToRegisterUser's check passes, and the default choice
     * is written before registration is tried.
     */
    public static void OptInForRegistration()
    {
        Log.d(TAG, "OptInForRegistration");
        s_hasOptedForRegistration = true;
        SetDefaultRegistrationChoiceIfNone();
        AttemptToRegisterUser();
    }

    public static void SetBricknetId(String bricknetId)
    {
        Log.d(TAG, "SetBricknetId - " + bricknetId);

        // Reset first, so both an empty id and a changed id leave tracking unset until
        // setTrackingID runs again.
        s_trackingIdSet = false;

        if (bricknetId != null && bricknetId.length() != 0)
        {
            // Pending tags are sent while s_bricknetId still holds the previous id; if that id is
            // still "", SendPendingTags drops them instead of sending.
            if (!s_bricknetId.equals(bricknetId))
            {
                //send old batched tags to old bricknet id and clear the tag cache
                SendPendingTags();
                s_cachedTagMap.clear();
            }

            // Without an activity or app key the id is only stored; SetAppKey calls setTrackingID
            // for it later.
            if (s_activity != null && s_appKey != null && s_appKey.length() > 0)
            {
                OlAndroidLibrary.getInstance(s_activity).setTrackingID(bricknetId);
                s_trackingIdSet = true;
            }

            s_bricknetId = bricknetId;

            AttemptToRegisterUser();
        }
        else
        {
            s_bricknetId = "";
        }
    }

    /**
     * Returns true if tracking was already set or is set now. Unlike the other paths, it also
     * requires a device token. Example: id "abc", key set and token "" gives false and leaves
     * s_trackingIdSet false.
     */
    public static boolean AttemptToSetTrackingId()
    {
        Log.d(TAG, "AttemptToSetTrackingId");
        boolean bSetTrackingId = false;

        if (!s_trackingIdSet)
        {
            if (s_bricknetId == null || s_bricknetId.length() <= 0 || s_appKey == null || s_appKey.length() <= 0 || s_deviceToken == null || s_deviceToken.length() <= 0 || s_activity == null)
            {
            }
            else
            {
                OlAndroidLibrary.getInstance(s_activity).setTrackingID(s_bricknetId);
                s_trackingIdSet = true;
                bSetTrackingId = true;
            }
        }
        else
        {
            bSetTrackingId = true;
        }

        return bSetTrackingId;
    }

    public static void AttemptToRegisterUser()
    {
        synchronized(s_syncObj)
        {
            Log.d(TAG, "AttemptToRegisterUser");

            // A missing key, id or activity, no opt-in, or a running GCM task makes this call only
            // log. Later calls from SetAppKey, SetBricknetId or OptInForRegistration try again.
            if (s_appKey == null || s_appKey.length() == 0 || s_bricknetId == null || s_bricknetId.length() == 0 || s_activity == null || !s_hasOptedForRegistration || s_isCurrentlyRegistering)
            {
                Log.d(TAG, "Unable to register yet");
            }
            else
            {
                if (!s_trackingIdSet)
                {
                    OlAndroidLibrary.getInstance(s_activity).setTrackingID(s_bricknetId);
                    s_trackingIdSet = true;
                }

                // If the SDK already holds a token, it is registered at once below; otherwise a
                // token is requested from GCM off the calling thread.
                s_deviceToken = OlAndroidLibrary.getInstance(s_activity).getDeviceToken();

                if (s_deviceToken == null || s_deviceToken.length() == 0)
                {
                    final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(s_activity);

                    // Set under s_syncObj before the task starts, so a second call made while the
                    // task runs takes the early exit above.
                    s_isCurrentlyRegistering = true;

                    new AsyncTask<Void, Void, String>()
                    {
                        @Override
                        protected String doInBackground(Void... params)
                        {
                            String result = "";
                            String registrationId = "";

                            try
                            {
                                String projectNumber = PushServiceUtilities.GetGCMSenderIdFromManifest();
                                Log.d(TAG, "GCM Id is: " + projectNumber);

                                registrationId = gcm.register(projectNumber);
                                result = "GCM Registered, deviceToken = " + registrationId;

                                s_deviceToken = registrationId;
                            }
                            catch (Exception ex)
                            {
                                // On any exception the flag is cleared without the lock, and
                                // s_deviceToken keeps its earlier empty or null value, so
                                // onPostExecute returns without registering.
                                Log.d(TAG, "Exception - " + ex);
                                s_isCurrentlyRegistering = false;
                                return result;
                            }

                            // wait until the bricknet id is no longer being changed
                            while (true)
                            {
                                // The id is read outside the lock and compared by reference inside
                                // it. The loop ends on the first pass where both reads see the
                                // same String object, and only then is the flag cleared under
                                // s_syncObj.
                                String bricknetId = s_bricknetId;
                                synchronized(s_syncObj)
                                {
                                    if (bricknetId == s_bricknetId)
                                    {
                                        s_isCurrentlyRegistering = false;
                                        break;
                                    }
                                }
                            }

                            return result;
                        }

                        @Override
                        protected void onPostExecute(String results)
                        {
                            // Runs on the UI thread after doInBackground and registers the token
                            // that the task stored in s_deviceToken.
                            Log.d(TAG, results);

                            if (s_deviceToken == null || s_deviceToken.length() == 0)
                                return;

                            OlAndroidLibrary.getInstance(s_activity).registerDeviceWithToken(s_deviceToken);
                        }
                    }.execute(null, null, null);
                }
                else
                {
                    OlAndroidLibrary.getInstance(s_activity).registerDeviceWithToken(s_deviceToken);
                }
            }
        }
    }

    public static void GetTag(final String tagNameFinal)
    {
        // With no id, native code still gets an answer: an empty value is delivered at once
        // through GotTagValue. With no app key, nothing is ever delivered.
        if (s_bricknetId.length() == 0)
        {
            Log.d(TAG, "Attempted to get tag " + tagNameFinal + " with no set bricknet id");
            GotTagValue(tagNameFinal, "");
            return;
        }

        if (s_appKey == null || s_appKey.length() == 0)
        {
            return;
        }

        // The SDK calls onSuccess later, and the raw result string is passed on as the tag value.
        OLAndroidAsyncResponseHandler responseHandler = new OLAndroidAsyncResponseHandler()
        {
            public void onSuccess(String results)
            {
                Log.v(TAG, results);
                GotTagValue(tagNameFinal, results);
            }
        };

        OlAndroidLibrary.getInstance(s_activity).getTagValue(tagNameFinal, responseHandler);
    }

    /**
     * Only queues the change; nothing reaches the SDK until SendPendingTags. Example:
     * SetTag("lvl","3","int") adds one object to both maps, and repeating it with "3" changes
     * nothing. SetTag("lvl","4","string") then updates the shared object and queues it again, but
     * it keeps type "int", because the type is recorded only when the object is created.
     */
    public static void SetTag(String tagName, String tagValue, String tagType)
    {
        if (s_bricknetId.length() == 0)
        {
            Log.d(TAG, "Attempted to set tag " + tagName + " with no set bricknet id");
            return;
        }

        if (s_appKey == null || s_appKey.length() == 0)
        {
            return;
        }

        try
        {
            JSONObject jObject = s_cachedTagMap.get(tagName);

            if (jObject != null)
            {
                if (!jObject.getString("value").equals(tagValue))
                {
                    jObject.put("value", tagValue);
                    s_pendingTags.put(tagName, jObject);
                }
            }
            else
            {
                jObject = new JSONObject();
                jObject.put("name", tagName);
                jObject.put("value", tagValue);
                jObject.put("type", tagType);

                s_cachedTagMap.put(tagName, jObject);
                s_pendingTags.put(tagName, jObject);
            }
        }
        catch (Exception ex)
        {
            // JSON errors, such as a cached object with no "value", are logged and the maps are
            // left as they were.
            Log.e(TAG, "Exception - " + ex);
        }
    }

    /**
     * Sends each queued tag in one batch. If the key, id or device token is missing, the queue is
     * thrown away rather than kept for a later call.
     */
    public static void SendPendingTags()
    {
        if (s_pendingTags.size() == 0)
            return;

        if (s_appKey.length() == 0 || s_bricknetId.length() == 0 || s_deviceToken == null || s_deviceToken.length() == 0)
        {
            s_pendingTags.clear();
            return;
        }

        ArrayList<JSONObject> batchedTags = new ArrayList<JSONObject>();
        for (Map.Entry<String, JSONObject> entry : s_pendingTags.entrySet())
        {
            batchedTags.add(entry.getValue());
        }

        // The queue is cleared before the SDK call, so tags set after this point form the next
        // batch.
        s_pendingTags.clear();

        OlAndroidLibrary.getInstance(s_activity).batchSetTag(batchedTags);
    }

    public static void SetAppKey(String appKey)
    {
        Log.d(TAG, "SetAppKey");

        if (appKey == null || appKey.length() == 0)
        {
            return;
        }

        // The SDK is initialised only for the first non-empty key; later keys replace s_appKey but
        // do not run init again.
        if (s_appKey.length() == 0)
        {
            Options opts = new Options();
            opts.appKey = appKey;
            opts.disableAutoActivityTracking = true;

            OlAndroidLibrary.init(s_activity.getApplication(), opts);
        }

        s_appKey = appKey;

        // a bricknet id that came before the app key
        if (!s_trackingIdSet && s_bricknetId.length() != 0)
        {
            OlAndroidLibrary.getInstance(s_activity).setTrackingID(s_bricknetId);
            s_trackingIdSet = true;
        }

        // A resume that happened before any key existed did nothing in onResume, so it is reported
        // now.
        if (!s_registeredResume)
        {
            onResume();
        }

        AttemptToRegisterUser();
    }

    private static void SetDefaultRegistrationChoiceIfNone()
    {
        Log.d(TAG, "SetDefaultRegistrationChoiceIfNone");

        if (s_activity == null)
        {
            Log.d(TAG, "Attempted to SetDefaultRegistrationChoiceIfNone with null activity");
            return;
        }

        String packageName = s_activity.getPackageName();

        if (packageName.length() == 0)
            return;

        // The choices file holds integers by key; an empty file gets "default" = 2, so later reads
        // find a value.
        SharedPreferences sharedPref = s_activity.getSharedPreferences(packageName + ".olRegChoices", Activity.MODE_PRIVATE);

        if (sharedPref == null)
        {
            Log.d(TAG, "Unable to get olRegChoices shared prefs");
            return;
        }

        Map<String, ?> allPrefs = sharedPref.getAll();

        if (allPrefs == null || allPrefs.size() == 0)
        {
            SetRegistrationChoice("default", 2);
        }
    }

    public static void SetRegistrationChoice(String registrationKey, int registrationValue)
    {
        Log.d(TAG, "SetRegistrationChoice - " + registrationKey + ", " + registrationValue);

        if (s_activity == null)
        {
            Log.d(TAG, "Attempted to SetRegistrationChoice with null activity");
            return;
        }

        String packageName = s_activity.getPackageName();

        if (packageName.length() == 0)
            return;

        SharedPreferences sharedPref = s_activity.getSharedPreferences(packageName + ".olRegChoices", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(registrationKey, registrationValue);
        // commit() writes to storage before returning.
        editor.commit();
    }

    /**
     * Returns 0 when there is no activity, the package name is empty, or no value is stored for
     * the key.
     */
    public static int GetRegistrationChoice(String registrationKey)
    {
        Log.d(TAG, "GetRegistrationChoice - " + registrationKey);

        int result = 0;

        if (s_activity == null)
        {
            Log.d(TAG, "Attempted to GetRegistrationChoice with null activity");
            return result;
        }

        String packageName = s_activity.getPackageName();

        if (packageName.length() != 0)
        {
            SharedPreferences sharedPref = s_activity.getSharedPreferences(packageName + ".olRegChoices", Activity.MODE_PRIVATE);

            if (sharedPref != null)
            {
                result = sharedPref.getInt(registrationKey, 0);
            }
        }

        return result;
    }

    /**
     * Returns the largest Integer value in the choices file and skips other value types. The
     * starting value is 0, so negative values never win. Example: {"default":2,"ads":1} gives 2,
     * and an empty file gives 0.
     */
    public static int CheckAllRegistrationChoices()
    {
        int bestResult = 0;

        Log.d(TAG, "CheckAllRegistrationChoices");

        if (s_activity == null)
        {
            Log.d(TAG, "Attempted to GetRegistrationChoice with null activity");
            return bestResult;
        }

        String packageName = s_activity.getPackageName();

        if (packageName.length() == 0)
            return bestResult;

        SharedPreferences sharedPref = s_activity.getSharedPreferences(packageName + ".olRegChoices", Activity.MODE_PRIVATE);

        if (sharedPref == null)
        {
            return bestResult;
        }

        Map<String, ?> allPrefs = sharedPref.getAll();

        if (allPrefs == null)
        {
            return bestResult;
        }

        for (Map.Entry<String, ?> entry : allPrefs.entrySet())
        {
            Object val = entry.getValue();

            if(val != null && val instanceof Integer)
            {
                int result = (Integer)val;
                Log.d(TAG, "choice id: " + entry.getKey() + ", " + result);
                if (result > bestResult)
                {
                    bestResult = result;
                }
            }
        }

        return bestResult;
    }

    /**
     * Null or empty hashes are ignored, so an earlier hash stays in s_pHash; a stored hash is
     * attached to every later RegisterEvent call.
     */
    public static void UpdateSessionWithPhash(String _pHash)
    {
        if (_pHash == null || _pHash.length() == 0)
        {
            return;
        }

        s_pHash = _pHash;
        OlAndroidLibrary.getInstance(s_activity).pushPhashForTracking(s_pHash);

        OlAndroidLibrary.getInstance(s_activity).trackLastPhashOpen();
    }

    public static void RegisterEvent(String eventName, String eventCategory)
    {
        // Events are dropped silently when there is no activity, and with a log line when there is
        // no id.
        if (s_activity == null)
            return;

        if (s_bricknetId.length() == 0)
        {
            Log.d(TAG, "Attempted to register event " + eventName + " with no set bricknet id");
            return;
        }

        if (s_pHash == null || s_pHash.length() <= 0)//just an event
        {
            OlAndroidLibrary.getInstance(s_activity).registerAppEvent(eventName, eventCategory);
        }
        else
        {
            OlAndroidLibrary.getInstance(s_activity).registerAppEvent(eventName, eventCategory, s_pHash);
        }
    }

    public static void HandleIntent(Intent _pIntent)
    {
        // Passes the intent to the SDK without the app key check that most methods here make.
        OlAndroidLibrary.getInstance(s_activity).registerIntent(_pIntent);
    }

    public static void GotTagValue(String tagName, String tagValue)
    {
        // Takes NativeGameLib's monitor, so the SDK callback thread, or GetTag's immediate reply,
        // waits until no step() or other synchronised native call is running.
        synchronized(NativeGameLib.GetSyncObj())
        {
            GotTagValueNative(tagName, tagValue);
        }
    }

    private static native void GotTagValueNative(String tagName, String tagValue);
}

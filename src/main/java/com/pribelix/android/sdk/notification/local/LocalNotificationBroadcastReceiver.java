/*
 * When a scheduled local notification fires, builds the chain of settings, HTTP client,
 * interstitial, session and remote notification services, then asks for a split test of the push
 * text and campaign. On success it shows a system notification with the returned text. The
 * notification's open intent carries the returned phash and the scheduled metadata, and the
 * scheduled entry is then removed from settings. The context and settings fields are set in
 * onReceive and read by launchNotification from the callback, so onReceive must run first.
 */
package com.pribelix.android.sdk.notification.local;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.pribelix.android.sdk.OLAndroidAsyncResponseHandler;
import com.pribelix.android.sdk.OLSplitTestReturnObject;
import com.pribelix.android.sdk.internal.content.interstitial.InterstitialService;
import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.internal.network.HttpClient;
import com.pribelix.android.sdk.internal.notification.remote.RemoteNotificationService;
import com.pribelix.android.sdk.internal.settings.Settings;
import com.pribelix.android.sdk.internal.tracking.session.SessionService;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalNotificationBroadcastReceiver extends BroadcastReceiver {

    /**
     * These constants are the extra keys read from the intent that scheduled the notification.
     */
    public static String PUSH_TEXT = "OL_TEXT";
    public static String CAMPAIGN = "CAMPAIGN";
    public static String SMALL_ICON_ID = "SMALL_ICON_ID";
    public static String METADATA = "METADATA";
    public static String NOTIFICATION_ID = "NOTIFICATION_ID";

    public static String ACTIVITY_ON_NOTIFICATION_OPEN = "ACTIVITY_ON_NOTIFICATION_OPEN";

    Settings settings;
    Context context;

    /**
     * Joins every extra as "[key=value]" in keySet order, for logging. For example, extras OL_TEXT
     * "Hi" and NOTIFICATION_ID "7" give "[OL_TEXT=Hi][NOTIFICATION_ID=7]", and an intent without
     * extras gives "".
     */
    static String dumpIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        String retVal = "";
        if (extras != null) {
            for (String k : extras.keySet()) {
                Object value = extras.get(k);
                retVal += "[" + k + "=" + value + "]";
            }
        }
        return retVal;
    }

    /**
     * Chooses what to open on tap: the activity class named by ACTIVITY_ON_NOTIFICATION_OPEN if it
     * can be loaded, otherwise the app's launch intent, otherwise an empty Intent. The result is
     * therefore never null.
     */
    protected static Intent getNotificationContentIntent(Context packageContext, Intent fromIntent) {
        Intent notificationIntent = null;

        String pushHandlerActivityName = fromIntent.getStringExtra(ACTIVITY_ON_NOTIFICATION_OPEN);
        Class pushHandlerActivity = null;
        try {
            pushHandlerActivity = Class.forName(pushHandlerActivityName);
        } catch (ClassNotFoundException e) {
            Logger.e("Failed to create activity for notification intent", e);
        }

        if (pushHandlerActivity != null) {
            notificationIntent = new Intent(packageContext, pushHandlerActivity);
        } else {
            notificationIntent = packageContext.getPackageManager()
                    .getLaunchIntentForPackage(packageContext.getPackageName());
            if (notificationIntent == null) {
                notificationIntent = new Intent();
            }
        }

        return notificationIntent;
    }

    void launchNotification(Intent intent, String phash, String text) {
        // If the intent has no icon extra, -1 is used.
        int appIcon = intent.getIntExtra(SMALL_ICON_ID, -1);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setContentTitle(settings.getAppName())
                .setContentText(text)
                .setSmallIcon(appIcon);

        // Auto-cancel removes the notification from the shade once it is tapped.
        builder.setAutoCancel(true);

        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);


        Intent notificationIntent = getNotificationContentIntent(context, intent);

        // The "p" extra hands the split-test phash to the activity that opens.
        notificationIntent.putExtra("p", phash);

        // Get the metadata, put it in the notification.
        String metadataJSONString = intent.getStringExtra(METADATA);
        // Null or empty metadata is skipped. Malformed JSON is logged and leaves metadataJSON
        // null, so no metadata extras are added.
        if (metadataJSONString != null && metadataJSONString.length() != 0) {
            JSONObject metadataJSON = null;
            try {
                metadataJSON = new JSONObject(metadataJSONString);
            } catch (JSONException e) {
                Logger.e("Json error in launch local notification", e);
            }

            if (metadataJSON != null) {
                Iterator<String> keynames = metadataJSON.keys();
                for (; keynames.hasNext(); ) {
                    String key = keynames.next();
                    try {
                        // Each metadata entry becomes a string extra under the same key; a key
                        // whose value cannot be read as a string is skipped without logging.
                        String value = metadataJSON.getString(key);
                        notificationIntent.putExtra(key, value);
                    } catch (JSONException e) {
                    }

                }
            }
        }


        // Request code 0 with FLAG_UPDATE_CURRENT means a matching existing PendingIntent has its
        // extras replaced by this intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);

        final NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each notification shown here replace the previous one.
        notificationManager.notify(0, builder.build());

        String notificationIdString = intent.getStringExtra(NOTIFICATION_ID);
        // The scheduled record is removed by the NOTIFICATION_ID string extra only after the
        // notification has been posted.
        settings.removeScheduledLocalNotification(notificationIdString);
    }

    @Override
    public void onReceive(Context context, final Intent intent) {
        Logger.v(": Local notification fired: " + dumpIntent(intent));


        // These fields must be set before the split-test callback calls launchNotification, which
        // reads them.
        this.context = context;
        settings = Settings.getInstance(context);
        HttpClient httpClient = HttpClient.getInstance(context);
        InterstitialService interstitialService = new InterstitialService(settings, httpClient);
		SessionService sessionService = new SessionService(settings, httpClient, interstitialService);
        RemoteNotificationService remoteNotificationService = new RemoteNotificationService(settings, httpClient, sessionService);

        // The intent is final so that the callback can read it. A notification appears only if
        // onSuccess is called.
        remoteNotificationService.splitTestNotification(intent.getStringExtra(PUSH_TEXT), intent.getStringExtra(CAMPAIGN), new OLAndroidAsyncResponseHandler() {
            @Override
            public void onSuccess(OLSplitTestReturnObject splitTestObject) {
                String phash = splitTestObject.getPhash();
                String text = splitTestObject.getPushText();
                launchNotification(intent, phash, text);
            }
        });
    }

}

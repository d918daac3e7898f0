package com.pribelix.android.sdk.internal.notification.remote;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.pribelix.android.sdk.OLAndroidAsyncResponseHandler;
import com.pribelix.android.sdk.OLSplitTestReturnObject;
import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.internal.network.HttpClient;
import com.pribelix.android.sdk.internal.network.HttpResponseHandler;
import com.pribelix.android.sdk.internal.network.PribelixEndpoints;
import com.pribelix.android.sdk.internal.network.PayloadBuilder;
import com.pribelix.android.sdk.internal.settings.Settings;
import com.pribelix.android.sdk.internal.tracking.session.SessionService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteNotificationService {

    private Settings settings;
    private HttpClient httpClient;
    private SessionService sessionService;

    public RemoteNotificationService(final Settings settings, final HttpClient httpClient,
                                     final SessionService sessionService) {
        this.settings = settings;
        this.httpClient = httpClient;
        this.sessionService = sessionService;
    }

    /**
     * Checks whether Google Play Services is available on the device.
     */
    private boolean checkPlayServices(Context context) {
        // Any result other than SUCCESS counts as unavailable, including codes that ask for an
        // update.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

        return resultCode == ConnectionResult.SUCCESS;
    }

    private void registerDeviceWithTokenAndTags(String regid, List<JSONObject> tags) {
        Logger.d("OlAndroidLibrary: Registering Device Token");
        // The new token is saved before the post. It therefore stays saved even if the
        // registration request below fails.
        settings.setDeviceToken(regid);
        String previousToken = settings.getPreviousDeviceToken();

        PayloadBuilder builder = new PayloadBuilder(settings);
        JSONObject obj = builder.constructRegisterPayloadObject(regid, previousToken, settings.getPhash(), tags);

        try {
            httpClient.httpPost(PribelixEndpoints.pushUrl, obj);
        } catch (Exception e) {
            Logger.e("OlAndroidLibrary: Fauled to register device. Exception Caught", e);
        }
    }

    /**
     * Registers the application with GCM servers asynchronously, then registers
     * the obtained token with Pribelix.
     */
    private void registerInBackground(final String senderID, final List<JSONObject> tags, final Context context) {
        // gcm.register blocks on network I/O, so it runs off the main thread. onPostExecute runs
        // back on the main thread and only logs.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    // possible exception means we have no registration id
                    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
                    String regid = gcm.register(senderID);
                    msg = "Device registered with GCM, registration ID = " + regid;
                    // The Pribelix registration is sent from this worker thread, right after
                    // GCM returns a token.
                    registerDeviceWithTokenAndTags(regid, tags);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                Logger.i("GCM Access token retrieved:" + msg);
            }
        }.execute();
    }

    /**
     * Registers the application with Pribelix.
     *
     * @param senderID     Google cloud messaging senderID from Google's developer console
     * @param tags         Tags to send along with the registration
     */
    public void registerDevice(final String senderID, final List<JSONObject> tags) {
        final Context context = settings.getContext();
        // Check device for Play Services APK. If check succeeds, proceed
        //  with GCM registration.
        if (checkPlayServices(context)) {
            // Returns at once; the outcome is only logged.
            registerInBackground(senderID, tags, context);
        } else {
            Logger.e("Google Play services is not installed and disabled on this device. Unable to register device with GCM.");
        }
    }

    /**
     * Registers the device with Pribelix using a provided google cloud messaging token (registration ID)
     *
     * @param gcmToken   Google cloud messaging token for the application
     */
    public void registerDeviceForToken(final String gcmToken) {
        // Null tags are passed on unchanged to the payload builder.
        registerDeviceForToken(gcmToken, null);
    }

    /**
     * Registers the device with Pribelix using a provided google cloud messaging token (registration ID)
     *
     * @param gcmToken   Google cloud messaging token for the application
     * @param tags       Tags to send along with the registration
     */
    public void registerDeviceForToken(final String gcmToken, List<JSONObject> tags) {
        registerDeviceWithTokenAndTags(gcmToken, tags);
    }

    /**
     * Sends a split test message to Pribelix. On error or failure the handler
     * receives the original message text.
     */
    public void splitTestNotification(final String notificationMsgText, final String compaignToken, final OLAndroidAsyncResponseHandler responseHandler) {
        Logger.d("OlAndroidLibrary: SplitTestNotification Send");

        try {
            String encodedMessage = URLEncoder.encode(notificationMsgText, "UTF-8");
            // URLEncoder uses form encoding, so spaces become "+"; this turns them into "%20". For
            // example "Hi there" becomes "Hi+there" and then "Hi%20there". A literal "+" in the
            // text was already encoded as "%2B", so it is not affected.
            encodedMessage = encodedMessage.replace("+", "%20");
            JSONObject content = new JSONObject();
            content.put("pushtext", encodedMessage);
            content.put("campaigntoken", compaignToken);
            content.put("responsetype", "json");

            content.put("phash", settings.getPhash());
            content.put("trackingid", settings.getTrackingId());

            Logger.v("OlAndroidLibrary: SplitTestNotification content: " + content.toString());

            try {
                httpClient.httpPost(PribelixEndpoints.mdnABTestingUrl, content, new HttpResponseHandler() {
                    private void showDefaultMessage() {
                        // Fallback result: no phash, and the original text is used as both message
                        // text and content.
                        OLSplitTestReturnObject returnObject = new OLSplitTestReturnObject(null, notificationMsgText, notificationMsgText);
                        responseHandler.onSuccess(returnObject);
                    }

                    @Override
                    public void onError(String content, int statusCode) {
                        Logger.w("OlAndroidLibrary: SplitTestNotification error code " + statusCode + ", content: " + content);
                        showDefaultMessage();
                    }

                    @Override
                    public void onFailure(IOException ex) {
                        Logger.w("OlAndroidLibrary: SplitTestNotification failure " + ex);
                        showDefaultMessage();
                    }

                    @Override
                    public void onResponse(String content) {
                        Logger.d("OlAndroidLibrary: SplitTestNotification Success: " + content);

                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // An empty object means the server has no split test result for this
                            // message. responseHandler is not called in this case.
                            if(jsonObject.toString().equals("{}")) {
                                Logger.d("OlAndroidLibrary: SplitTestNotification did not return any results");
                            } else {
                                // getString throws JSONException if any of the three keys is
                                // missing. That is caught below, and the handler then receives
                                // the default message.
                                OLSplitTestReturnObject returnObject = new OLSplitTestReturnObject(jsonObject.getString("phash"), jsonObject.getString("messagetext"), jsonObject.getString("messagecontent"));
                                responseHandler.onSuccess(returnObject);
                            }
                        } catch(JSONException jsonException) {
                            Logger.e("OlAndroidLibrary: SplitTestNotification json error: " + jsonException.getMessage());
                            showDefaultMessage();
                        }
                    }
                } );
            } catch (Exception e) {
                Logger.e("OlAndroidLibrary: Exception generated while making SplitTestNotification call to Pribelix:" + e);
            }
        } catch (UnsupportedEncodingException e) {
            Logger.e("OlAndroidLibrary: UnsupportedEncodingException Exception in SplitTestNotification.");
        } catch(JSONException jsonException) {
            Logger.e("OlAndroidLibrary: JSONException in SplitTestNotification.");
        }

    }
}

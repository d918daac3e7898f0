/*
 * Fetches an interstitial for a placement and preloads its HTML in an offscreen WebView before
 * starting the caller's activity to show it. usePlacement posts a request through getInterstitial;
 * a parsed message goes to displayInterstitial, which resets the retry count, arms a 2.5-second
 * timeout and calls loadInterstitialWebview. Progress callbacks cancel the timeout, re-arm it
 * while loading is partial and, at 100, put the content into the intent and start the activity.
 * preloadTimeout, preloadWebView and currentRetrys are shared across these steps and are touched
 * on the UI thread.
 */
package com.pribelix.android.sdk.internal.content.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.CountDownTimer;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pribelix.android.sdk.content.interstitial.Placement;
import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.internal.network.HttpClient;
import com.pribelix.android.sdk.internal.network.HttpResponseHandler;
import com.pribelix.android.sdk.internal.network.PribelixEndpoints;
import com.pribelix.android.sdk.internal.network.PayloadBuilder;
import com.pribelix.android.sdk.internal.settings.Settings;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class InterstitialService {
    private HttpClient httpClient;
    private CountDownTimer preloadTimeout;
    private WebView preloadWebView;
    private Settings settings;
    /**
     * Number of timeout-driven reloads since the last displayInterstitial; reloading stops once it
     * reaches 5.
     */
    private int currentRetrys;
    /**
     * Intent stored by registerForAppOpen and reused by every appOpenInterstitialPlacement call.
     */
    private Intent mAppOpenInterstitial;

    public InterstitialService(Settings settings, HttpClient httpClient) {
        this.settings = settings;
        this.httpClient = httpClient;
    }

    /**
     * The timer is built inside the UI-thread runnable, so its onFinish also runs on the UI thread
     * alongside the WebView callbacks.
     */
    private void displayInterstitial(final Activity activity, final InterstitialMessage message, final Intent intent) {
        Logger.v("displayInterstitial: Display interstitial on android UI Thread..");
        activity.runOnUiThread(new Runnable() {

            public void run() {
                currentRetrys = 0;
                if (preloadTimeout != null) {
                    // Stops a timer left from an earlier message so it cannot trigger a reload of
                    // that message.
                    preloadTimeout.cancel();
                }
                Logger.v("Attempting to create interstitial preload timer.");
                preloadTimeout = createProgessTimeout(message, intent);
                Logger.v("Created interstitial preload timer");
                preloadTimeout.start();
                Logger.v("Started interstitial preload monitor.");

                loadInterstitialWebview(message, intent);
            }
        });

    }
    /**
     * The handler is called only for a non-empty "message"; HTTP errors, IO failures, empty
     * messages and JSON errors are only logged, so the caller gets no callback at all in those
     * cases.
     */
    private void getInterstitial(Settings settings, final String placementType, final InterstitialMessageHandler handler) {
        try {
            PayloadBuilder payloadBuilder = new PayloadBuilder(settings);
            JSONObject payloadObject = payloadBuilder.constructGetInterstitialBodyContent();
            Logger.d("getInterstitial: Build interstitial url..");
            String requestURL = PribelixEndpoints.getInterstitialUrl(settings.getAppKey(),
                    settings.getTrackingId(), placementType);
            Logger.d("Get interstitial, Request: " + requestURL + " Payload: " + payloadObject.toString());

            httpClient.httpPost(requestURL, payloadObject, new HttpResponseHandler() {
                @Override
                public void onError(String reason, int code) {
                    Logger.e("Get interstitial response error code: " + code + ": " + reason);
                }

                @Override
                public void onFailure(IOException ex) {
                    Logger.e("Get interstitial response failure: "+ex);
                }

                @Override
                public void onResponse(String data) {
                    try {
                        JSONObject responseObject = new JSONObject(data);
                        // An absent "message" key or an empty string both count as nothing to
                        // show.
                        if (responseObject.has("message") && !"".equals(responseObject.getString("message"))) {
                            Logger.d("Get interstitial returned success: "+responseObject.toString());
                            InterstitialMessage interstitialMessage = new InterstitialMessage(
                                    responseObject.getJSONObject("message")
                            );
                            handler.onSuccess(interstitialMessage);
                        } else {
                            Logger.d("Get interstitial returned empty response.");
                        }
                    } catch (JSONException e) {
                        Logger.e("Get interstitial, error parsing json response: "+e);
                    }
                }
            });

        } catch (JSONException e) {
            Logger.e("Get interstitial, failed to construct request payload: "+e);
        } catch (UnsupportedEncodingException e) {
            Logger.e("OLInterstitial, failed to construct url: "+e);
        }

    }

    /**
     * Does nothing until registerForAppOpen has stored an intent.
     */
    public void appOpenInterstitialPlacement(Activity activity) {
        if (mAppOpenInterstitial != null) {
            usePlacement(Placement.PLACEMENT_APP_OPEN, mAppOpenInterstitial, activity);
        }
    }

    CountDownTimer createProgessTimeout(final InterstitialMessage message, final Intent intent) {
        // Countdown and tick interval are both 2500 ms, so it acts as a single 2.5-second timeout
        // and onTick does nothing.
        return new CountDownTimer(2500, 2500) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Retry count moves 0 to 5 across timeouts, giving at most five reloads after the
                // first load, six loads in all.
                if (currentRetrys < 5) {
                    Logger.v("Webview preloading timed out.");
                    currentRetrys++;
                    loadInterstitialWebview(message, intent);
                }

            }
        };
    }

    // loads WebView with interstitial, registers progress and intent starts activity when done
    void loadInterstitialWebview(final InterstitialMessage message, final Intent intent) {
        Logger.v("displayInterstitial: Get activity from context..");

        Activity activity = settings.getCurrentActivity();

        activity.runOnUiThread(new Runnable() {

            public void run() {
                final String htmlContent = message.getHtmlContent();
                Logger.v("displayInterstitial: HTML content: "+htmlContent);

                if (preloadWebView != null) {
                    preloadWebView.destroy();
                }
                final WebView webview = new WebView(activity);
                preloadWebView = webview;
                webview.setWebChromeClient(new WebChromeClient() {

                    public void onProgressChanged(WebView view, int progress) {
                        Logger.v("displayInterstitial: Webview progress changed: "+progress);

                        // an attempt that a retry has replaced no longer counts
                        if (view != preloadWebView) {
                            return;
                        }

                        // Any progress event from the live view stops the pending timeout, so the
                        // timeout measures 2.5 seconds with no progress rather than total load
                        // time.
                        preloadTimeout.cancel();

                        if (progress == 100) {
                            Logger.v("displayInterstitial: Webview progress done: "+progress);
                            // These extras carry the preloaded content to the launched activity
                            // under the keys "htmlContent", "messageContent" and "pHash".
                            intent.putExtra("htmlContent", htmlContent);
                            intent.putExtra("messageContent", message.getMessageContent());
                            intent.putExtra("pHash", message.getPhash());
                            // setFlags replaces all earlier flags on the intent, including the
                            // NEW_TASK flag set by registerForAppOpen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            Logger.v("displayInterstitial: Start webview activity to display preloaded content..");
                            activity.startActivity(intent);
                            // Clearing the reference first makes any later progress from this view
                            // fail the identity check above.
                            preloadWebView = null;
                            // Destruction is posted so it runs after this callback returns, not
                            // while the WebView is still dispatching it.
                            webview.post(new Runnable() {
                                public void run() {
                                    webview.destroy();
                                }
                            });
                        } else {
                            // Progress below 100 re-arms a fresh 2.5-second timeout; e.g. progress
                            // 40 at 1 s gives a new deadline at 3.5 s.
                            preloadTimeout = createProgessTimeout(message, intent);
                            preloadTimeout.start();
                        }
                    }

                });

                // Errors are only logged; SSL errors are not ignored
                webview.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        Logger.w("Received error in web view client"+description);
                        // After a load error no retry fires unless a later progress event re-arms
                        // the timer.
                        preloadTimeout.cancel();
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        Logger.w("Received ssl error in web view client"+error);
                    }
                });

                Logger.v("displayInterstitial: loadDataWithBaseURL: Preload html content in webview..");
                // The asset base URL lets relative links in the HTML resolve to files in the app's
                // assets folder.
                webview.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "UTF-8", null);
            }
        });
    }

    public void registerForAppOpen(Intent callingIntent) {
        // Stores the intent for appOpenInterstitialPlacement.
        callingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mAppOpenInterstitial = callingIntent;
    }

    /**
     * The placement's label, e.g. "App Open" for PLACEMENT_APP_OPEN, becomes the placement type in
     * the request URL; the given activity is used only to post displayInterstitial onto the UI
     * thread.
     */
    public void usePlacement(final Placement placement, final Intent callingIntent, final Activity activity) {
        final String placementType = placement.toString();
        Logger.v("usePlacement, trackingId: "+settings.getTrackingId()+", placement: "+placementType+", appKey: "+settings.getAppKey());

        Logger.v("usePlacement: About to retrieve interstitial from backend..");

        getInterstitial(settings, placementType, new InterstitialMessageHandler() {
            @Override
            public void onSuccess(InterstitialMessage message) {
                Logger.v("usePlacement: About to display interstitial..");
                displayInterstitial(activity, message, callingIntent);
            }
        });
    }


}

/*
 * Sends batches of tag updates to the tag tracking endpoint and fetches the value of a single tag.
 * batchSetTag builds its JSON body with PayloadBuilder from the settings and the stored phash,
 * then posts it without waiting for any reply. getTagValue builds a GET URL from the app key,
 * tracking id and encoded tag, and hands the response's "value" string to the caller's handler.
 * Errors, network failures and bad JSON are only logged, and in those cases the caller's handler
 * is never called.
 */
package com.pribelix.android.sdk.internal.tracking.tag;

import android.net.Uri;

import com.pribelix.android.sdk.OLAndroidAsyncResponseHandler;
import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.internal.network.HttpClient;
import com.pribelix.android.sdk.internal.network.HttpResponseHandler;
import com.pribelix.android.sdk.internal.network.PribelixEndpoints;
import com.pribelix.android.sdk.internal.network.PayloadBuilder;
import com.pribelix.android.sdk.internal.settings.Settings;
import com.pribelix.android.sdk.internal.tracking.session.SessionService;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TagService {

    private Settings settings;
    private HttpClient httpClient;
	private SessionService sessionService;


    public TagService(Settings settings, HttpClient httpClient, SessionService sessionService) {
        this.settings = settings;
        this.httpClient = httpClient;
		this.sessionService = sessionService;
    }

    public void batchSetTag(List<JSONObject> tagArray) {
        // The payload is built outside the try block, so any exception thrown while building it
        // reaches the caller instead of being logged here.
        JSONObject data = new PayloadBuilder(settings).constructBatchSetTagPayloadObject(tagArray, settings.getPhash());
        try {
            String url = PribelixEndpoints.tagTrackingUpdateUrl;
            // No response handler is passed, so the caller learns nothing about whether the post
            // succeeded.
            httpClient.httpPostWithPayload(url, data);
        } catch (Exception e) {
            Logger.e("OlAndroidLibrary: ###ERROR### - Exception generated while making HTTP call to Pribelix.");
        }

    }

    public void getTagValue(String tag, final OLAndroidAsyncResponseHandler responseHandler) {
        Logger.d("OlAndroidLibrary: Get TagValue");
        try {
            // Encode tag
            String encodedTag = Uri.encode(tag);
            // Uri.encode escapes characters that are not URL-safe before the tag is put into the
            // URL, so "my tag" becomes "my%20tag".
            String url = PribelixEndpoints.getTagUrl(this.settings.getAppKey(),this.settings.getTrackingId(),encodedTag);
            httpClient.httpGet(url, new HttpResponseHandler() {
                @Override
                public void onError(String responseBody, int statusCode) {
                    Logger.e("OlAndroidLibrary: Get TagValue error code: " + statusCode + ", response: " + responseBody);
                }

                @Override
                public void onFailure(IOException e) {
                    Logger.e("OlAndroidLibrary: Get TagValue failure: " + e.getMessage());
                }

                @Override
                public void onResponse(String responseBody) {
                    try {
                        JSONObject responseJSon = new JSONObject(responseBody);
                        // getString throws JSONException when the key is absent. A body
                        // {"value":"gold"} calls onSuccess("gold"), while {} is only logged.
                        String value = responseJSon.getString("value");
                        responseHandler.onSuccess(value);
                    } catch (JSONException e) {
                        Logger.e("OlAndroidLibrary: Get TagValue json error: " + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Logger.e("OlAndroidLibrary: Exception generated while making Get TagValue call to Pribelix.");
        }
    }
}

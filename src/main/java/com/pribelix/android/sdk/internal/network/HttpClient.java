/*
 * Sends GET, POST and PUT requests asynchronously through a single OkHttpClient and hands results
 * back on the main thread. Each request is logged, given a random "uuid" header and queued with a
 * callback from buildCallbackWrapper. That callback reads the body on the worker thread, then
 * posts to a main-looper Handler that calls the optional HttpResponseHandler: onFailure for I/O
 * errors, onError for non-2xx codes and onResponse for success. JSON payloads go either as a JSON
 * body or as one URL-encoded "payload" field, which becomes a query parameter for GET. When the
 * context is the test context class, requests and successful responses are also reported to it by
 * reflection.
 */
package com.pribelix.android.sdk.internal.network;

import android.content.Context;
import android.os.Handler;

import com.pribelix.android.sdk.internal.log.Logger;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Send HTTP GET, POST and PUT calls.
 */

public class HttpClient {
    private static final MediaType APPLICATION_FORM_URL_ENCODED = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    private static final MediaType APPLICATION_JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created lazily on first use and then kept. Only the first caller's context is stored, and
     * later contexts are ignored.
     */
    private static HttpClient instance;

    public static HttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new HttpClient(context);
        }

        return instance;
    }

    private Context context;
    private OkHttpClient httpClient;
    private boolean isRunningTest = false;

    /**
     * Sets a 10-second read timeout and turns on retry after connection failures. Test mode is
     * decided once, here.
     */
    private HttpClient(Context context) {
        this.context = context;

        httpClient = new OkHttpClient();
        httpClient.setReadTimeout(10, TimeUnit.SECONDS);
        httpClient.setRetryOnConnectionFailure(true);

        checkIfTestMode(context);
    }

    /**
     * action and url are used only in log messages. For GET, url already includes the payload
     * query.
     */
    private Callback buildCallbackWrapper(final String action, final String url, final HttpResponseHandler responseHandler) {
        return new Callback() {
            @Override
            public void onFailure(final Request request, final IOException e) {
                // OkHttp calls this on a worker thread, and posting to the main looper makes every
                // handler call run on the main thread.
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.e("HTTP " + action + " response failure [URL: " + request.urlString() + "] Error: + " + e.getMessage());
                        if (responseHandler != null) {
                            responseHandler.onFailure(e);
                        }
                    }
                });
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                // The body is read to a String on the worker thread, so no network read happens on
                // the main thread. The posted runnable only receives the String.
                final String responseBody = response.body().string();
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // OkHttp treats only 2xx codes as successful. A 304 is logged as a warning
                        // but still reaches onError like any other non-2xx code.
                        if (!response.isSuccessful()) {
                            if (response.code() == 304) {
                                Logger.w("HTTP " + action + " unexepected response [Code: " + response.code() + ", URL: " + url + ", Response: " + responseBody + "]");
                            } else {
                                Logger.e("HTTP " + action + " unexepected response [Code: " + response.code() + ", URL: " + url + ", Response: " + responseBody + "]");
                            }

                            if (responseHandler != null) {
                                responseHandler.onError(responseBody, response.code());
                            }
                        } else {
                            // Only successful responses are passed to the test context.
                            if (isRunningTest) {
                                testResponse(response.code(), responseBody);
                            }

                            Logger.d("HTTP " + action + " response success [URL: " + url + ", Response: " + responseBody + "]");
                            if (responseHandler != null) {
                                responseHandler.onResponse(responseBody);
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * If the test class is absent, the ClassNotFoundException leaves isRunningTest false.
     * Otherwise the context must itself be an instance of that class.
     */
    private void checkIfTestMode(Context context) {
        try {
            Class<?> cls = Class.forName("com.pribelix.android.sdk.test.TestContext");
            if (context != null && cls.isInstance(context)) {
                isRunningTest = true;
            }
        } catch (ClassNotFoundException classNotFoundException) {
            // Test classes are not present, so not running under the test context.
        }
    }

    /**
     * A null postData throws NullPointerException at toString, before anything is logged or sent.
     */
    private void httpPost(boolean useUrlEncodedPayload, String postUrl, final JSONObject postData, final HttpResponseHandler responseHandler) {
        final String postDataString = postData.toString();
        Logger.d("HTTP POST request [URL: " + postUrl + ", Payload: " + postDataString + "]");

        RequestBody requestBody;
        if (useUrlEncodedPayload) {
            String urlEncodedPayload;
            try {
                // The whole JSON text becomes the value of a single form field, so {"a":1} is sent
                // as payload=%7B%22a%22%3A1%7D.
                urlEncodedPayload = "payload=" + URLEncoder.encode(postDataString, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.e("Failed to URL encode payload for HTTP POST call.");

                // Returns without sending the request or calling the handler.
                return;
            }

            requestBody = RequestBody.create(APPLICATION_FORM_URL_ENCODED, urlEncodedPayload);
        } else {
            requestBody = RequestBody.create(APPLICATION_JSON, postDataString);
        }

        // A fresh random UUID is generated for every request.
        Request request = new Request.Builder().url(postUrl).post(requestBody).addHeader("uuid", UUID.randomUUID().toString()).build();
        Callback responseCallback = buildCallbackWrapper("POST", postUrl, responseHandler);

        // Recorded before the request is queued. If reflection fails, a RuntimeException is thrown
        // and the request is never sent.
        if (isRunningTest) {
            testRequest(postUrl, postDataString);
        }

        httpClient.newCall(request).enqueue(responseCallback);
    }

    /**
     * Calls addServerRequest(String, String) on the stored context.
     */
    private void testRequest(String postUrl, String postDataString) {
        try {
            Class<?> cls = Class.forName("com.pribelix.android.sdk.test.TestContext");
            Method requestMethod = cls.getMethod("addServerRequest", String.class, String.class);
            requestMethod.invoke(context, postUrl, postDataString);
        } catch (Exception e) {
            throw new RuntimeException("Failed to add request to test context", e);
        }
    }

    /**
     * The int code is boxed to match the Integer parameter. Because this runs inside the posted
     * runnable, a failure here is thrown on the main thread.
     */
    private void testResponse(int responseCode, String responseMessage) {
        try {
            Class<?> cls = Class.forName("com.pribelix.android.sdk.test.TestContext");
            Method requestMethod = cls.getMethod("addServerResponse", Integer.class, String.class);
            requestMethod.invoke(context, responseCode, responseMessage);
        } catch (Exception e) {
            throw new RuntimeException("Failed to add response to test context", e);
        }
    }

    public void httpGet(String getUrl, final HttpResponseHandler responseHandler) {
        httpGet(getUrl, null, responseHandler);
    }

    /**
     * A null getData leaves the URL unchanged. Otherwise "?payload=" and the encoded JSON are
     * appended to getUrl.
     */
    public void httpGet(String getUrl, final JSONObject getData, final HttpResponseHandler responseHandler) {
        Logger.d("HTTP GET request [URL: " + getUrl + (getData != null ? (", Payload: " + getData.toString()) : "") + "]");

        if (getData != null) {
            try {
                getUrl += "?payload=" + URLEncoder.encode(getData.toString(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.e("Failed to URL encode payload for HTTP GET call.");

                return;
            }
        }

        Request request = new Request.Builder().url(getUrl).get().addHeader("uuid", UUID.randomUUID().toString()).build();
        Callback responseCallback = buildCallbackWrapper("GET", getUrl, responseHandler);

        if (isRunningTest) {
            // GET has no body, so the test context receives null as the payload.
            testRequest(getUrl, null);
        }

        httpClient.newCall(request).enqueue(responseCallback);
    }

    /**
     * Sends a JSON body, and the result only goes to the log.
     */
    public void httpPost(String postUrl, final JSONObject postData) {
        httpPost(false, postUrl, postData, null);
    }

    public void httpPost(String postUrl, final JSONObject postData, final HttpResponseHandler responseHandler) {
        httpPost(false, postUrl, postData, responseHandler);
    }

    /**
     * Sends the JSON as a URL-encoded "payload" form field, and the result only goes to the log.
     */
    public void httpPostWithPayload(String postUrl, final JSONObject postData) {
        httpPost(true, postUrl, postData, null);
    }

    /**
     * Works the same way as the private httpPost but uses the PUT method. It is public and takes
     * the encoding choice as its first argument.
     */
    public void httpPut(boolean useUrlEncodedPayload, String putUrl, final JSONObject putData, final HttpResponseHandler responseHandler) {
        final String putDataString = putData.toString();
        Logger.d("HTTP PUT request [URL: " + putUrl + ", Payload: " + putDataString + "]");

        RequestBody requestBody;
        if (useUrlEncodedPayload) {
            String urlEncodedPayload;
            try {
                urlEncodedPayload = "payload=" + URLEncoder.encode(putDataString, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.e("Failed to URL encode payload for HTTP POST call.");

                return;
            }

            requestBody = RequestBody.create(APPLICATION_FORM_URL_ENCODED, urlEncodedPayload);
        } else {
            requestBody = RequestBody.create(APPLICATION_JSON, putDataString);
        }

        Request request = new Request.Builder().url(putUrl).put(requestBody).addHeader("uuid", UUID.randomUUID().toString()).build();
        Callback responseCallback = buildCallbackWrapper("PUT", putUrl, responseHandler);

        if (isRunningTest) {
            testRequest(putUrl, putDataString);
        }

        httpClient.newCall(request).enqueue(responseCallback);
    }

    public void httpPutWithPayload(String putUrl, final JSONObject putData) {
        httpPut(true, putUrl, putData, null);
    }
}

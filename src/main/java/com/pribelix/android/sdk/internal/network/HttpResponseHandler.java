package com.pribelix.android.sdk.internal.network;

import java.io.IOException;

/**
 * Outcome of an HttpClient call, on the main thread: a 2xx body, another code, or no answer.
 */
public interface HttpResponseHandler {
    void onResponse(String body);

    void onError(String body, int httpCode);

    void onFailure(IOException e);
}

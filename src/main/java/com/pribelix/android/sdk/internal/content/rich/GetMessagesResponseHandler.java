package com.pribelix.android.sdk.internal.content.rich;

import org.json.JSONObject;

import java.util.List;

/**
 * Answer of the inbox state check: the server's message list, or null when nothing changed.
 */
public interface GetMessagesResponseHandler {
    void onSuccess(List<JSONObject> messages);

    void onFailure(String message);
}

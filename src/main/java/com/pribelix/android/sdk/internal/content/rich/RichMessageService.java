/*
 * Talks to the rich inbox server endpoints through HttpClient. The state call sends a state hash
 * and keeps asking again with each returned hash until the server reports that synchronisation is
 * complete. Along the way it merges new message objects by id into one list, then hands that list
 * to the caller's handler. A single message is fetched by id and wrapped in a RichMessage. Read
 * and delete marks are sent as PUT payloads with the app key and tracking id, and their responses
 * are not watched here.
 */
package com.pribelix.android.sdk.internal.content.rich;

import com.pribelix.android.sdk.internal.Utils;
import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.internal.network.HttpClient;
import com.pribelix.android.sdk.internal.network.HttpResponseHandler;
import com.pribelix.android.sdk.internal.network.PribelixEndpoints;
import com.pribelix.android.sdk.rich.RichMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RichMessageService {
    private HttpClient httpClient;

    public RichMessageService(final HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * Sends the delete mark to the server only and changes no local storage.
     */
    public void deleteMessage(final int messageId,
                              final String trackingId,
                              final String appKey) {
        final JSONObject payload = new JSONObject();

        try {
            payload.put("notification_id", messageId);
            payload.put("appkey", appKey);
            payload.put("tracking_id", trackingId);

            // No response handler is passed, so the success or failure of the request is not
            // reported back.
            httpClient.httpPutWithPayload(PribelixEndpoints.richInboxMarkDeleteUrl, payload);
        } catch (final JSONException e) {
            Logger.e("OLRichLibrary: JSON Error in DeleteMessage: " + e);
        }
    }

    /**
     * Get Rich Message Table State.
     * <p>
     * The current state hash is sent to the server. While the server reports that
     * synchronisation is not complete, the request is repeated with the returned
     * state hash, collecting the messages not seen yet.
     */
    public void richInboxGetState(final String trackingId,
                                  final String appKey,
                                  final String stateHash,
                                  final int count,
                                  final ArrayList<JSONObject> messages,
                                  final GetMessagesResponseHandler responseHandler) {
        try {
            final JSONObject payload = new JSONObject();
            payload.put("tracking_id", trackingId);
            payload.put("appkey", appKey);
            payload.put("state_hash", stateHash);

            Logger.d("OLRichLibrary: GetState JSON toString: " + payload.toString());
            httpClient.httpGet(PribelixEndpoints.richInboxCheckStateUrl, payload, new HttpResponseHandler() {
                @Override
                public void onError(final String statusLine, final int statusCode) {
                    // A 304 reply is reported as success with null rather than a list. This also
                    // holds on a repeated request, where the messages gathered so far are not
                    // passed on.
                    if (statusCode == 304) {
                        Logger.d("No new rich content from server");
                        responseHandler.onSuccess(null);
                    } else {
                        Logger.e("OLRichLibrary: GetState Error, code: " + statusCode + ", data: " + statusLine);
                        responseHandler.onFailure("Error occured while fetching rich messages. HTTP error code: " + statusCode + ", response: " + statusLine);
                    }
                }

                @Override
                public void onFailure(final IOException e) {
                    Logger.e("OLRichLibrary: GetState Failure " + e + ": " + e);
                    // Network failures and non-304 HTTP errors both end the whole sequence through
                    // onFailure, and messages collected on earlier requests are dropped.
                    responseHandler.onFailure("Failure occured when fetching rich messages. Error: " + e.getMessage());
                }

                @Override
                public void onResponse(final String responseMessage) {
                    Logger.d("OLRichLibrary: GetState Success: " + responseMessage);
                    try {
                        final JSONObject responseObj = new JSONObject(responseMessage);
                        Logger.d("OLRichLibrary: Response String: " + responseObj.getJSONArray("notification"));
                        // A response without a notification array throws here and is reported
                        // through onFailure.
                        JSONArray arr = responseObj.getJSONArray("notification");
                        Logger.d("OLRichLibrary: Array Length: " + arr.length());

                        // A missing state_hash reuses the hash just sent, and a missing
                        // synchronisation_complete counts as complete, so a reply without these
                        // fields ends the loop.
                        String newStateHash = responseObj.optString("state_hash", stateHash);
                        boolean isSynchronizationComplete = responseObj.optBoolean("synchronisation_complete", true);

                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject object = arr.getJSONObject(i);
                            if (Utils.collectionContains(
                                    messages,
                                    object,
                                    new Comparator<JSONObject>() {
                                        @Override
                                        public int compare(JSONObject lhs, JSONObject rhs) {
                                            // Used only to test equality by id. optLong gives 0
                                            // for a missing id, so two objects without ids count
                                            // as the same and only the first is kept.
                                            return lhs.optLong("id") == rhs.optLong("id") ? 0 : -1;
                                        }
                                    }
                            ) == false) {
                                // An object already collected on an earlier request keeps its
                                // first version, and a later one with the same id does not replace
                                // it.
                                messages.add(object);
                            }
                        }

                        // count limits the loop. Each repeat adds 1, and repeats stop once count
                        // passes 20. A first call with count 0 therefore makes at most 22
                        // requests, and the last one reports what has been collected even if
                        // synchronisation is still incomplete.
                        if (!isSynchronizationComplete && count <= 20) {
                            richInboxGetState(trackingId, appKey, newStateHash, count + 1, messages, responseHandler);
                        } else {
                            responseHandler.onSuccess(messages);
                        }
                    } catch (final JSONException e) {
                        Logger.d("OLRichLibrary: GetState Success JSON Error: " + e);
                        responseHandler.onFailure("Failure occured when parsing rich messages. Error: " + e.getMessage());
                    }
                }
            });
        } catch (JSONException e) {
            // If the payload cannot be built, only a log is written and responseHandler gets no
            // callback.
            Logger.e("OLRichLibrary: JSON Error in GetState: " + e);
        }
    }

    /**
     * Get Rich Message.
     * Get a single rich message
     */
    public void richMessageGet(final String messageId,
                               final long messageDate,
                               final String trackingId,
                               final String appKey,
                               final RichReturnMessage responseHandler) {
        try {
            final JSONObject payload = new JSONObject();
            payload.put("tracking_id", trackingId);
            payload.put("appkey", appKey);
            payload.put("notification_id", messageId);

            Logger.d("OLRichLibrary: GetOne PayLoad: " + payload.toString());
            httpClient.httpGet(PribelixEndpoints.richInboxGetMessageUrl, payload, new HttpResponseHandler() {
                @Override
                public void onError(final String statusLine, final int statusCode) {
                    Logger.e("OLRichLibrary: Get Rich Message Error, code:" + statusCode + ": data: " + statusLine);
                    // HTTP errors and network failures lead to the same onFail call, and no detail
                    // is passed on.
                    responseHandler.onFail();
                }

                @Override
                public void onFailure(final IOException e) {
                    Logger.e("OLRichLibrary: Get Rich Message Error: " + e);
                    responseHandler.onFail();
                }

                @Override
                public void onResponse(final String responseMessage) {
                    Logger.d("OLRichLibrary: GetOne Success: " + responseMessage);
                    try {
                        final JSONObject object = new JSONObject(responseMessage);

                        // a known message date is written into the response as its creation time
                        if (messageDate > 0) {
                            // created is set only for a positive date, so with 0 or a negative
                            // value the parsed response is used unchanged.
                            object.put("created", messageDate);
                        }
                        final RichMessage newMessage = new RichMessage(object);
                        responseHandler.onSuccess(newMessage);
                    } catch (final JSONException e) {
                        Logger.e("Json error in parsing get rich message response", e);
                        // A reply that is not valid JSON, or that the RichMessage JSON constructor
                        // rejects with a JSONException, also ends in onFail.
                        responseHandler.onFail();
                    }

                }
            });
        } catch (JSONException e) {
            // If the payload cannot be built, only a log is written and responseHandler gets no
            // callback.
            Logger.d("OLRichLibrary: JSON Error in Get One: " + e);
        }
    }

    /**
     * Update Message Read Status
     */
    public void updateMessageReadStatus(final int messageId,
                                        final String trackingId,
                                        final String appKey) {
        // Works like deleteMessage but targets the mark-read endpoint, and the local read state is
        // not changed here.
        final JSONObject payload = new JSONObject();

        try {
            payload.put("notification_id", messageId);
            payload.put("appkey", appKey);
            payload.put("tracking_id", trackingId);

            httpClient.httpPutWithPayload(PribelixEndpoints.richInboxMarkReadUrl, payload);
        } catch (JSONException e) {
            Logger.e("OLRichLibrary: JSON Error in UpdateMessageRead: " + e);
        }
    }
}

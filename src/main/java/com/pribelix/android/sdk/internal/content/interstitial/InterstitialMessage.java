/*
 * Parses one interstitial payload from the server into fields. The message content arrives
 * URL-encoded and itself holds JSON whose "html" field is URL-encoded again, so it is decoded in
 * two stages; the decoded HTML, the message JSON string and the phash are what the getters expose
 * to InterstitialService for display.
 */
package com.pribelix.android.sdk.internal.content.interstitial;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class InterstitialMessage {

    private String htmlContent;
    private String messageContent;
    private String phash;

    private String campaignToken;
    private String pushText;
    private String trackingId;
    private String appKey;
    private String sourceType;
    private int templateId;
    private int splitId;

    private int priority;

    /**
     * Every key is required: a missing key, or a value getInt cannot read as a number, throws
     * JSONException and no message is built.
     */
    public InterstitialMessage(JSONObject data) throws JSONException {
        this.campaignToken = data.getString("campaigntoken");
        this.pushText = data.getString("pushtext");
        this.messageContent = Uri.decode(data.getString("messagecontent"));
        // The decoded message content must itself be a JSON object with an "html" string, or
        // construction fails here.
        JSONObject messageObject = new JSONObject(this.messageContent);
        this.htmlContent = Uri.decode(messageObject.getString("html"));
        this.phash = data.getString("phash");
        this.templateId = data.getInt("templateid");
        this.splitId = data.getInt("splitid");
        this.trackingId = data.getString("campaigntoken");
        this.appKey = data.getString("appkey");
        this.sourceType = data.getString("source_type");
        this.priority = data.getInt("priority");
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public String getPhash() {
        return phash;
    }
}

package com.pribelix.android.sdk.internal.tracking.event;

import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.internal.network.HttpClient;
import com.pribelix.android.sdk.internal.network.PribelixEndpoints;
import com.pribelix.android.sdk.internal.network.PayloadBuilder;
import com.pribelix.android.sdk.internal.settings.Settings;

import org.json.JSONObject;

/**
 * Posts app events to the app-event endpoint. HTTP failures are logged and swallowed, so callers
 * never see an exception from the post itself.
 */
public class EventService {

    private Settings settings;
    private HttpClient httpClient;


    public EventService (Settings settings, HttpClient httpClient){
        this.settings = settings;
        this.httpClient = httpClient;
    }



    /**************************************************************************************
     **************     	    		POST REQUEST METHODS            				***********
     *************************************************************************************/


    /**
     * Post App Event to server with specified event action, event value and pHash.
     *
     * @param eventAction, event action as a string
     * @param eventValue, event value as a string
     * @param phash pHash that accompanies push message to track App Events by phash
     */
    public void registerAppEvent(String eventAction, String eventValue,String phash) {
        // The payload is built outside the try, so an exception from PayloadBuilder reaches the
        // caller rather than being logged.
        JSONObject payloadObject = new PayloadBuilder(this.settings).constructAppEventPayloadObject(eventAction, eventValue, phash);

        try {
            this.httpClient.httpPostWithPayload(PribelixEndpoints.appEventUrl, payloadObject);
        } catch (Exception ex) {
            Logger.e("OlAndroidLibrary: ###ERROR### - Exception generated while making HTTP call to Pribelix.");
        }
    }


    /**
     * Post App Event to server with specified event action
     * Uses the pHash stored in settings
     *
     * @param eventAction, event action as a string
     * @param eventValue, event value as a string
     */
    public void registerAppEvent(String eventAction, String eventValue) {
        // This is the same as the three-argument form, but it sends whatever pHash settings
        // currently holds. That value may be a push pHash or the empty string.
        JSONObject payloadObject = new PayloadBuilder(this.settings).constructAppEventPayloadObject(eventAction, eventValue,settings.getPhash());

        try {
            this.httpClient.httpPostWithPayload(PribelixEndpoints.appEventUrl, payloadObject);
        } catch (Exception ex) {
            Logger.e("OlAndroidLibrary: ###ERROR### - Exception generated while making HTTP call to Pribelix.");
        }
    }



}

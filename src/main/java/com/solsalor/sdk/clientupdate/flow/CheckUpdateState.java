package com.solsalor.sdk.clientupdate.flow;

import android.app.Activity;

import com.solsalor.client.sunshine.Session;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.state.State;
import com.solsalor.shared.sunshine.interstitial.InterstitialEvent;

/**
 * The server's module config says which update is due: "updateType" is "mandatoryUpdate" or
 * "optionalUpdate"; without one the update is skipped.
 */
public class CheckUpdateState implements State {

    @Override
    public void exec(Activity activity, Session session, ClientModuleConfig moduleConfig, EventListener eventListener,
            Object... params) {
        String updateType = (String) moduleConfig.getProperty("updateType");
        if (InterstitialEvent.MANDATORY_UPDATE.getId().equals(updateType)) {
            eventListener.onEvent(InterstitialEvent.MANDATORY_UPDATE);
        } else if (InterstitialEvent.OPTIONAL_UPDATE.getId().equals(updateType)) {
            eventListener.onEvent(InterstitialEvent.OPTIONAL_UPDATE);
        } else {
            eventListener.onEvent(InterstitialEvent.SKIP_INTERSTITIAL);
        }
    }
}

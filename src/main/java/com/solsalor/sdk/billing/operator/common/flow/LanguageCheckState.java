/*
 * Fires exactly one of three events. LANGUAGE_NOT_SET fires when no user language is persisted;
 * otherwise a device network check gives CONNECTED or NO_CONNECTION. The language check runs
 * first, so connectivity is not tested while the language is missing.
 */
package com.solsalor.sdk.billing.operator.common.flow;

import android.app.Activity;

import com.solsalor.client.core.DefaultClientContext;
import com.solsalor.client.core.IClientContext;
import com.solsalor.client.sunshine.Session;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.state.State;
import com.solsalor.sdk.billing.operator.common.network.DeviceNetworkChecker;

/**
 * Checks for a selected language and for an Internet connection.
 */
public class LanguageCheckState implements State {

    @Override
    public void exec(Activity activity, Session session, ClientModuleConfig config, EventListener eventListener,
            Object... params) {

        if (isLanguageNotSet(session)) {
            eventListener.onEvent(OperatorEvent.LANGUAGE_NOT_SET);
        } else {
            if (isConnected(activity)) {
                eventListener.onEvent(OperatorEvent.CONNECTED);
            } else {
                eventListener.onEvent(OperatorEvent.NO_CONNECTION);
            }
        }

    }

    private boolean isConnected(Activity activity) {
        // A new checker is built from the activity on every call.
        DeviceNetworkChecker networkChecker = new DeviceNetworkChecker(activity);
        return networkChecker.isConnected();
    }

    private boolean isLanguageNotSet(Session session) {
        IClientContext clientContext = DefaultClientContext.getInstance();
        String type = "common";
        String name = "userLang";
        // Looks up the userLang entry of type common in the persistence service. Only a null
        // result counts as unset, and the session argument is not used.
        String result = clientContext.getPersistenceService().find(type, String.class, name);
        return result == null;
    }

}

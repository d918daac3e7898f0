package com.solsalor.sdk.languageselect.flow;

import android.app.Activity;

import com.solsalor.client.sunshine.Session;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.state.State;

/**
 * Waits for the event that started the flow: the auto start, the menu or a locale change.
 */
public class StartState implements State {

    @Override
    public void exec(Activity activity, Session session, ClientModuleConfig moduleConfig, EventListener eventListener,
            Object... params) {
    }
}

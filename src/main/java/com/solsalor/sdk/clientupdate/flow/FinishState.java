package com.solsalor.sdk.clientupdate.flow;

import android.app.Activity;

import com.solsalor.client.sunshine.Session;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.state.EndState;

/**
 * Ends the flow; the next module starts.
 */
public class FinishState implements EndState {

    @Override
    public void exec(Activity activity, Session session, ClientModuleConfig moduleConfig, EventListener eventListener,
            Object... params) {
    }
}

package com.solsalor.sdk.obbdownloader.flow;

import android.app.Activity;

import com.solsalor.client.core.DefaultClientContext;
import com.solsalor.client.sunshine.Session;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.state.State;
import com.solsalor.shared.obbdownloader.ObbDownloaderJsonAction;

/**
 * Asks the server whether the game needs an expansion file download; the server's reply
 * dispatches DOWNLOAD_REQUIRED or NO_DOWNLOAD. Without an answer, NO_CONNECTION.
 */
public class CheckObbState implements State {

    @Override
    public void exec(Activity activity, Session session, ClientModuleConfig moduleConfig, EventListener eventListener,
            Object... params) {
        try {
            DefaultClientContext.getInstance().getActionExecutorService().execute(new ObbDownloaderJsonAction());
        } catch (com.solsalor.shared.Error e) {
            eventListener.onEvent(ObbEvent.NO_CONNECTION);
        }
    }
}

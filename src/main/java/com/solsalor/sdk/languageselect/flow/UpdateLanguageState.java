package com.solsalor.sdk.languageselect.flow;

import android.app.Activity;

import com.solsalor.client.core.DefaultClientContext;
import com.solsalor.client.core.IClientContext;
import com.solsalor.client.sunshine.Session;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.state.State;
import com.solsalor.sdk.languageselect.ui.LanguageSelectScreen;
import com.solsalor.shared.flow.server.LocalizationAction;
import com.solsalor.shared.sunshine.languageselect.LanguageSelectEvent;

/**
 * Keeps the language (params[0]) as the player's and asks the server to localize the client for
 * it, with a progress dialog. The server's reply dispatches UPDATE_SUCCESS or UPDATE_FAILED;
 * without a reply this state fires UPDATE_FAILED.
 */
public class UpdateLanguageState implements State {

    @Override
    public void exec(Activity activity, Session session, ClientModuleConfig moduleConfig, EventListener eventListener,
            Object... params) {
        IClientContext clientContext = DefaultClientContext.getInstance();
        clientContext.getScreenService().showScreen(
                clientContext.getClientModuleService().createScreen(LanguageSelectScreen.PROGRESS_DIALOG),
                eventListener, moduleConfig, activity);
        // LocalizationAction takes its language from memory.
        clientContext.getPersistenceService().persist("common", "userLang", params[0]);
        try {
            clientContext.getActionExecutorService().execute(new LocalizationAction());
        } catch (com.solsalor.shared.Error e) {
            eventListener.onEvent(LanguageSelectEvent.UPDATE_FAILED);
        }
    }
}

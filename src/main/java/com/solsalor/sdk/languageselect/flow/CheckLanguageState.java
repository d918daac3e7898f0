package com.solsalor.sdk.languageselect.flow;

import android.app.Activity;

import com.solsalor.client.core.DefaultClientContext;
import com.solsalor.client.core.IClientContext;
import com.solsalor.client.sunshine.Session;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.state.State;
import com.solsalor.shared.sunshine.languageselect.LanguageSelectEvent;

import java.util.List;

/**
 * Skips the selection when the server offers no languages or the player has chosen one; uses the
 * device's language when the server supports it, else lets the player select. The language menu
 * item is active while the server offers languages.
 */
public class CheckLanguageState implements State {

    @Override
    public void exec(Activity activity, Session session, ClientModuleConfig moduleConfig, EventListener eventListener,
            Object... params) {
        IClientContext clientContext = DefaultClientContext.getInstance();
        List<String> languages = LanguageSelectFlow.getLanguages(moduleConfig);
        session.setAttribute("languagesAvailable", String.valueOf(!languages.isEmpty()));
        String deviceLanguage = clientContext.getDeviceInfo().getLocaleLanguageCode();

        if (languages.isEmpty() || clientContext.getPersistenceService().find("common", String.class, "userLang") != null) {
            eventListener.onEvent(LanguageSelectEvent.SKIP_SELECT);
        } else if (languages.contains(deviceLanguage)) {
            eventListener.onEvent(LanguageSelectEvent.USE_CURRENT, deviceLanguage);
        } else {
            eventListener.onEvent(LanguageSelectEvent.SELECT_SUPPORTED);
        }
    }
}

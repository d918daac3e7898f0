package com.solsalor.sdk.languageselect.flow;

import com.solsalor.client.sunshine.DefaultStateMachine.Transition;
import com.solsalor.client.sunshine.event.AndroidEvent;
import com.solsalor.client.sunshine.event.FlowEvent;
import com.solsalor.client.sunshine.flow.Flow;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.shared.sunshine.languageselect.LanguageSelectEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The language select module. At start it keeps the player's language, takes the device's if the
 * server supports it, or lets the player choose; from the menu or after a locale change the
 * player chooses. The server then localizes the client for the language.
 */
public class LanguageSelectFlow implements Flow {

    private final List transitions = Arrays.asList(
            new Transition(StartState.class, FlowEvent.AUTO_START.getId(), CheckLanguageState.class),
            new Transition(StartState.class, FlowEvent.START_FROM_UI.getId(), SelectorState.class),
            new Transition(StartState.class, AndroidEvent.LOCALE_CHANGED.getId(), SelectorState.class),
            new Transition(CheckLanguageState.class, LanguageSelectEvent.SKIP_SELECT.getId(), FinishState.class),
            new Transition(CheckLanguageState.class, LanguageSelectEvent.USE_CURRENT.getId(), UpdateLanguageState.class),
            new Transition(CheckLanguageState.class, LanguageSelectEvent.SELECT_SUPPORTED.getId(), SelectorState.class),
            new Transition(SelectorState.class, LanguageSelectEvent.LANGUAGE_SELECTED.getId(), UpdateLanguageState.class),
            new Transition(UpdateLanguageState.class, LanguageSelectEvent.UPDATE_SUCCESS.getId(), FinishState.class),
            new Transition(UpdateLanguageState.class, LanguageSelectEvent.UPDATE_FAILED.getId(), NoConnectionState.class),
            new Transition(NoConnectionState.class, LanguageSelectEvent.ACKNOWLEDGE_UPDATE_FAIL.getId(), FinishState.class));

    @Override
    public List getTransitions() {
        return transitions;
    }

    /**
     * The languages that the server supports: the module property "languages", a comma-separated
     * list of language codes.
     */
    public static List<String> getLanguages(ClientModuleConfig moduleConfig) {
        List<String> languages = new ArrayList<String>();
        String property = (String) moduleConfig.getProperty("languages");
        if (property != null) {
            for (String language : property.split(",")) {
                if (language.trim().length() > 0) {
                    languages.add(language.trim());
                }
            }
        }
        return languages;
    }
}

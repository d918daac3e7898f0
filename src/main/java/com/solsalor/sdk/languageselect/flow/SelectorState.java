package com.solsalor.sdk.languageselect.flow;

import com.solsalor.client.sunshine.state.ShowScreenState;
import com.solsalor.client.sunshine.ui.ScreenIdentifier;
import com.solsalor.sdk.languageselect.ui.LanguageSelectScreen;

/**
 * Shows the languages to choose from.
 */
public class SelectorState extends ShowScreenState {

    @Override
    protected ScreenIdentifier getScreenIdentifier() {
        return LanguageSelectScreen.SELECTOR;
    }
}

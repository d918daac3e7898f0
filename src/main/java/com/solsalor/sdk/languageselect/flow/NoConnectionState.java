package com.solsalor.sdk.languageselect.flow;

import com.solsalor.client.sunshine.state.ShowScreenState;
import com.solsalor.client.sunshine.ui.ScreenIdentifier;
import com.solsalor.sdk.languageselect.ui.LanguageSelectScreen;

/**
 * Tells the player that the language could not be updated.
 */
public class NoConnectionState extends ShowScreenState {

    @Override
    protected ScreenIdentifier getScreenIdentifier() {
        return LanguageSelectScreen.NO_CONNECTION;
    }
}

package com.solsalor.sdk.clientupdate.flow;

import com.solsalor.client.sunshine.state.ShowScreenState;
import com.solsalor.client.sunshine.ui.ScreenIdentifier;
import com.solsalor.sdk.clientupdate.ui.ClientUpdateScreen;

/**
 * Shows the optional update.
 */
public class OptionalUpdateState extends ShowScreenState {

    @Override
    protected ScreenIdentifier getScreenIdentifier() {
        return ClientUpdateScreen.OPTIONAL_UPDATE;
    }
}

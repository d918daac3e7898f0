package com.solsalor.sdk.clientupdate.flow;

import com.solsalor.client.sunshine.state.ShowScreenState;
import com.solsalor.client.sunshine.ui.ScreenIdentifier;
import com.solsalor.sdk.clientupdate.ui.ClientUpdateScreen;

/**
 * Shows the mandatory update.
 */
public class MandatoryUpdateState extends ShowScreenState {

    @Override
    protected ScreenIdentifier getScreenIdentifier() {
        return ClientUpdateScreen.MANDATORY_UPDATE;
    }
}

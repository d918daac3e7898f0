package com.solsalor.sdk.obbdownloader.flow;

import com.solsalor.client.sunshine.state.ShowScreenState;
import com.solsalor.client.sunshine.ui.ScreenIdentifier;
import com.solsalor.sdk.obbdownloader.screen.ScreenIdentifierConstants;

/**
 * Tells the player that the server could not be reached; its OK ends the flow.
 */
public class NoConnectionState extends ShowScreenState {

    @Override
    protected ScreenIdentifier getScreenIdentifier() {
        return ScreenIdentifierConstants.NO_CONNECTION;
    }
}

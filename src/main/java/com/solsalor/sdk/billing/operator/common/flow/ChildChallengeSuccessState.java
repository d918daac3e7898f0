package com.solsalor.sdk.billing.operator.common.flow;

import com.solsalor.client.sunshine.state.ShowScreenState;
import com.solsalor.client.sunshine.ui.ScreenIdentifier;
import com.solsalor.sdk.billing.operator.common.ui.ScreenRegistry;

/**
 * Shows the child challenge success screen, which moves on to MO identification.
 */
public class ChildChallengeSuccessState extends ShowScreenState {

    @Override
    protected ScreenIdentifier getScreenIdentifier() {
        return ScreenRegistry.CHILD_CAHLLENGE_SUCCESS;
    }
}

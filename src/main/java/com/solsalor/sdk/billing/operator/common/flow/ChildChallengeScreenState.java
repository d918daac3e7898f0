/*
 * A flow state that shows the child challenge screen by giving ShowScreenState the registry's
 * CHILD_CHALLENGE identifier.
 */
package com.solsalor.sdk.billing.operator.common.flow;

import com.solsalor.client.sunshine.state.ShowScreenState;
import com.solsalor.client.sunshine.ui.ScreenIdentifier;
import com.solsalor.sdk.billing.operator.common.ui.ScreenRegistry;

public class ChildChallengeScreenState extends ShowScreenState {

    @Override
    protected ScreenIdentifier getScreenIdentifier() {
        return ScreenRegistry.CHILD_CHALLENGE;
    }

}

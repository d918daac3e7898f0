/*
 * A flow state that shows the progress dialog screen by giving ShowScreenState the registry's
 * PROGRESS_DIALOG identifier.
 */
package com.solsalor.sdk.billing.operator.common.flow;

import com.solsalor.client.sunshine.state.ShowScreenState;
import com.solsalor.client.sunshine.ui.ScreenIdentifier;
import com.solsalor.sdk.billing.operator.common.ui.ScreenRegistry;

public class ProgressDialogScreenState extends ShowScreenState {

    @Override
    protected ScreenIdentifier getScreenIdentifier() {
        return ScreenRegistry.PROGRESS_DIALOG;
    }

}

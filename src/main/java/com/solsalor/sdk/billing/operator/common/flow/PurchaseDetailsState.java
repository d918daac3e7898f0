/*
 * A flow state whose only work is naming PURCHASE_DETAILS from the screen registry as the screen
 * ShowScreenState displays.
 */
package com.solsalor.sdk.billing.operator.common.flow;

import com.solsalor.client.sunshine.state.ShowScreenState;
import com.solsalor.client.sunshine.ui.ScreenIdentifier;
import com.solsalor.sdk.billing.operator.common.ui.ScreenRegistry;

public class PurchaseDetailsState extends ShowScreenState {
    @Override
    protected ScreenIdentifier getScreenIdentifier() {
        return ScreenRegistry.PURCHASE_DETAILS;
    }
}

package com.solsalor.sdk.billing.operator.common.ui.screen;

import android.app.Activity;
import android.view.View;

import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.ui.FlexionDialogBuilder;
import com.solsalor.client.sunshine.ui.FlexionScreen;
import com.solsalor.client.sunshine.ui.ScreenIdentifier;
import com.solsalor.client.sunshine.ui.command.TriggerEventCommand;
import com.solsalor.client.ui.ResolutionHandler;
import com.solsalor.sdk.billing.BillingContext;
import com.solsalor.sdk.billing.operator.common.context.PurchaseUiContext;
import com.solsalor.sdk.billing.operator.common.flow.OperatorEvent;
import com.solsalor.sdk.billing.operator.common.ui.ScreenRegistry;

/**
 * Shows the operator's terms and conditions; the button goes back to the purchase details.
 */
public class TermsScreen implements FlexionScreen {

    @Override
    public ScreenIdentifier getIdentifier() {
        return ScreenRegistry.TERMS;
    }

    @Override
    public View getView(Activity activity, ClientModuleConfig clientModuleConfig, EventListener eventListener,
            ResolutionHandler resolutionHandler, Object... params) {
        PurchaseUiContext context = (PurchaseUiContext) BillingContext.getInstance()
                .getPurchaseFlowContextManager().getContext().getUiContext();

        return FlexionDialogBuilder.newBuilder(activity, context, resolutionHandler).header()
                .withTitle(context.getText("operatorTermsHeader")).body()
                .withText(context.getText("operatorTermsText")).scrollable().footer()
                .withRightButton(context.getText("operatorBackButtonText"),
                        new TriggerEventCommand(eventListener, OperatorEvent.SHOW_PURCHASE_DETAILS))
                .build();
    }
}

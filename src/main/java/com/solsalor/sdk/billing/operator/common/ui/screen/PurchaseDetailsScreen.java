package com.solsalor.sdk.billing.operator.common.ui.screen;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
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
 * Shows the item, its price and how it is charged. The buttons open the terms or buy.
 */
public class PurchaseDetailsScreen implements FlexionScreen {

    @Override
    public ScreenIdentifier getIdentifier() {
        return ScreenRegistry.PURCHASE_DETAILS;
    }

    @Override
    public View getView(Activity activity, ClientModuleConfig clientModuleConfig, EventListener eventListener,
            ResolutionHandler resolutionHandler, Object... params) {
        PurchaseUiContext context = (PurchaseUiContext) BillingContext.getInstance()
                .getPurchaseFlowContextManager().getContext().getUiContext();

        String details = context.getItemTitle() + "\n\n" + context.getChargeDescription() + "\n\n"
                + context.getApplicationName() + " - " + context.getPublisherName();
        return FlexionDialogBuilder.newBuilder(activity, context, resolutionHandler).header()
                .withTitle(new BitmapDrawable(activity.getResources(), context.getTitleImage()))
                .withRightText(context.getHeaderRightText()).body().withText(details).footer()
                .withLeftButton(context.getText("operatorTermsButtonText"),
                        new TriggerEventCommand(eventListener, OperatorEvent.SHOW_TERMS))
                .withRightButton(context.getText("operatorBuyButtonText"),
                        new TriggerEventCommand(eventListener, OperatorEvent.BUY))
                .build();
    }
}

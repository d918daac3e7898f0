package com.solsalor.sdk.billing.operator.common.ui.screen;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.ui.FlexionDialogBuilder;
import com.solsalor.client.sunshine.ui.FlexionScreen;
import com.solsalor.client.sunshine.ui.ScreenIdentifier;
import com.solsalor.client.ui.ResolutionHandler;
import com.solsalor.sdk.billing.BillingContext;
import com.solsalor.sdk.billing.operator.common.context.PurchaseUiContext;
import com.solsalor.sdk.billing.operator.common.ui.ScreenRegistry;

/**
 * Shows a spinner while the flow waits for the server or the network.
 */
public class ProgressDialogScreen implements FlexionScreen {

    @Override
    public ScreenIdentifier getIdentifier() {
        return ScreenRegistry.PROGRESS_DIALOG;
    }

    @Override
    public View getView(Activity activity, ClientModuleConfig clientModuleConfig, EventListener eventListener,
            ResolutionHandler resolutionHandler, Object... params) {
        PurchaseUiContext context = (PurchaseUiContext) BillingContext.getInstance()
                .getPurchaseFlowContextManager().getContext().getUiContext();

        return FlexionDialogBuilder.newBuilder(activity, context, resolutionHandler).header()
                .withTitle(new BitmapDrawable(activity.getResources(), context.getTitleImage())).body()
                .withLoadingRoundel().footer().build();
    }
}

package com.solsalor.sdk.billing.promotion.inappitem.screen;

import android.app.Activity;
import android.view.View;

import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.ui.FlexionDialogBuilder;
import com.solsalor.client.sunshine.ui.FlexionScreen;
import com.solsalor.client.sunshine.ui.ScreenIdentifier;
import com.solsalor.client.ui.ResolutionHandler;

/**
 * Shows a spinner while the promotion item is bought.
 */
public class InAppItemProgressDialogScreen implements FlexionScreen {

    @Override
    public ScreenIdentifier getIdentifier() {
        return InAppItemPurchaseScreen.PROGRESS_DIALOG;
    }

    @Override
    public View getView(Activity activity, ClientModuleConfig moduleConfig, EventListener eventListener,
            ResolutionHandler resolutionHandler, Object... args) {
        return FlexionDialogBuilder.newBuilder(activity, moduleConfig.getSkin(), resolutionHandler)
                .header()
                    .withTitle((String) moduleConfig.getProperty("itemDescription"))
                .body()
                    .withLoadingRoundel()
                .footer()
                .build();
    }
}

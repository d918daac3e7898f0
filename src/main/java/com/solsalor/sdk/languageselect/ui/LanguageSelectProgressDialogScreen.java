package com.solsalor.sdk.languageselect.ui;

import android.app.Activity;
import android.view.View;

import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.ui.FlexionDialogBuilder;
import com.solsalor.client.sunshine.ui.FlexionScreen;
import com.solsalor.client.sunshine.ui.ScreenIdentifier;
import com.solsalor.client.ui.ResolutionHandler;

/**
 * Shows a spinner while the server localizes the client for the chosen language.
 */
public class LanguageSelectProgressDialogScreen implements FlexionScreen {

    @Override
    public ScreenIdentifier getIdentifier() {
        return LanguageSelectScreen.PROGRESS_DIALOG;
    }

    @Override
    public View getView(Activity activity, ClientModuleConfig moduleConfig, EventListener eventListener,
            ResolutionHandler resolutionHandler, Object... args) {
        return FlexionDialogBuilder.newBuilder(activity, moduleConfig.getSkin(), resolutionHandler)
                .header()
                .body()
                    .withLoadingRoundel()
                .footer()
                .build();
    }
}

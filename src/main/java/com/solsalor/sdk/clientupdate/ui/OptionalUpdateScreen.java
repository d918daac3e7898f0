package com.solsalor.sdk.clientupdate.ui;

import android.app.Activity;
import android.view.View;

import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.ui.FlexionDialogBuilder;
import com.solsalor.client.sunshine.ui.FlexionScreen;
import com.solsalor.client.sunshine.ui.ScreenIdentifier;
import com.solsalor.client.sunshine.ui.command.TriggerEventCommand;
import com.solsalor.client.ui.ResolutionHandler;
import com.solsalor.shared.sunshine.interstitial.InterstitialEvent;
import com.solsalor.shared.sunshine.ui.Skin;

/**
 * An update that the player may take or skip.
 */
public class OptionalUpdateScreen implements FlexionScreen {

    @Override
    public ScreenIdentifier getIdentifier() {
        return ClientUpdateScreen.OPTIONAL_UPDATE;
    }

    @Override
    public View getView(Activity activity, ClientModuleConfig moduleConfig, EventListener eventListener,
            ResolutionHandler resolutionHandler, Object... args) {
        Skin skin = moduleConfig.getSkin();
        return FlexionDialogBuilder.newBuilder(activity, skin, resolutionHandler)
                .header()
                .body()
                    .withText(skin.getText("clientUpdateMsg"))
                .footer()
                    .withLeftButton(skin.getText("operatorCancelButtonText"), new TriggerEventCommand(eventListener, InterstitialEvent.CANCEL_CLICK))
                    .withRightButton(skin.getText("clientUpdateCmd"), new TriggerEventCommand(eventListener, InterstitialEvent.UPDATE_CLICK))
                .build();
    }
}

package com.solsalor.sdk.languageselect.ui;

import android.app.Activity;
import android.view.View;

import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.ui.FlexionDialogBuilder;
import com.solsalor.client.sunshine.ui.FlexionScreen;
import com.solsalor.client.sunshine.ui.ScreenIdentifier;
import com.solsalor.client.sunshine.ui.command.TriggerEventCommand;
import com.solsalor.client.ui.ResolutionHandler;
import com.solsalor.shared.sunshine.languageselect.LanguageSelectEvent;
import com.solsalor.shared.sunshine.ui.Skin;

/**
 * Says that the language could not be updated; the button acknowledges it.
 */
public class LanguageSelectNoConnectionScreen implements FlexionScreen {

    @Override
    public ScreenIdentifier getIdentifier() {
        return LanguageSelectScreen.NO_CONNECTION;
    }

    @Override
    public View getView(Activity activity, ClientModuleConfig moduleConfig, EventListener eventListener,
            ResolutionHandler resolutionHandler, Object... args) {
        Skin skin = moduleConfig.getSkin();
        return FlexionDialogBuilder.newBuilder(activity, skin, resolutionHandler)
                .header()
                .body()
                    .withText(skin.getText("operatorConnectionFailText"))
                .footer()
                    .withRightButton(skin.getText("operatorOkButtonText"),
                            new TriggerEventCommand(eventListener, LanguageSelectEvent.ACKNOWLEDGE_UPDATE_FAIL))
                .build();
    }
}

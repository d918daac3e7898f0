package com.solsalor.sdk.languageselect.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.ui.FlexionDialogBuilder;
import com.solsalor.client.sunshine.ui.FlexionScreen;
import com.solsalor.client.sunshine.ui.ScreenIdentifier;
import com.solsalor.client.sunshine.ui.command.BasicParamsProvider;
import com.solsalor.client.sunshine.ui.command.TriggerEventCommand;
import com.solsalor.client.ui.ResolutionHandler;
import com.solsalor.sdk.languageselect.flow.LanguageSelectFlow;
import com.solsalor.shared.sunshine.languageselect.LanguageSelectEvent;
import com.solsalor.shared.sunshine.ui.Skin;

import java.util.Locale;

/**
 * Lists the languages that the server supports, each under its own name; a choice fires
 * LANGUAGE_SELECTED with the language code.
 */
public class SelectorScreen implements FlexionScreen {

    @Override
    public ScreenIdentifier getIdentifier() {
        return LanguageSelectScreen.SELECTOR;
    }

    @Override
    public View getView(Activity activity, ClientModuleConfig moduleConfig, EventListener eventListener,
            ResolutionHandler resolutionHandler, Object... args) {
        Skin skin = moduleConfig.getSkin();
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        for (String language : LanguageSelectFlow.getLanguages(moduleConfig)) {
            Locale locale = new Locale(language);
            Button button = new Button(activity);
            button.setText(locale.getDisplayLanguage(locale));
            button.setBackgroundColor(skin.getColor("colorPrimaryButtonBackground"));
            button.setTextColor(skin.getColor("colorPrimaryButtonText"));
            final TriggerEventCommand command = new TriggerEventCommand(eventListener,
                    LanguageSelectEvent.LANGUAGE_SELECTED, new BasicParamsProvider(language));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    command.execute();
                }
            });
            list.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        return FlexionDialogBuilder.newBuilder(activity, skin, resolutionHandler)
                .header()
                .body()
                    .withView(list)
                    .scrollable()
                .footer()
                .build();
    }
}

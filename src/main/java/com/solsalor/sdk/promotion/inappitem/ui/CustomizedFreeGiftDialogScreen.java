/*
 * Builds the customized free-gift dialog view. The header is titled with the module config's item
 * description, and the body message and the single footer button label come from the skin.
 * Pressing the button sends the promotion's OK event to the supplied event listener.
 */
package com.solsalor.sdk.promotion.inappitem.ui;

import android.app.Activity;
import android.view.View;

import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.ui.CustomizedDialogBuilder;
import com.solsalor.client.sunshine.ui.FlexionScreen;
import com.solsalor.client.sunshine.ui.ScreenIdentifier;
import com.solsalor.client.sunshine.ui.command.TriggerEventCommand;
import com.solsalor.client.ui.ResolutionHandler;
import com.solsalor.shared.sunshine.itemgifting.InAppItemPromotionEvent;
import com.solsalor.shared.sunshine.ui.Skin;

/**
 * Screen implementation for the customized free gift screen.
 */
public class CustomizedFreeGiftDialogScreen implements FlexionScreen {

    @Override
    public ScreenIdentifier getIdentifier() {
        // This identifier must match the id this screen is looked up by, so the module shows this
        // view for the customized free-gift step.
        return InAppItemPromotionScreen.CUSTOMIZED_FREE_GIFT;
    }

    @Override
    public View getView(Activity activity, ClientModuleConfig moduleConfig, EventListener eventListener,
                        ResolutionHandler resolutionHandler, Object... args) {

        Skin skin = moduleConfig.getSkin();

        // The title cast throws ClassCastException if the itemDescription property holds a value
        // that is not a String.
        return CustomizedDialogBuilder.newBuilder(activity, skin, resolutionHandler)
                .header()
                    .withTitle((String)moduleConfig.getProperty("itemDescription"))
                .body()
                    .withText(skin.getText("itemGiftingMsg"))
                .footer()
                    .withButton(skin.getText("itemGiftingCmd"), new TriggerEventCommand(eventListener, InAppItemPromotionEvent.OK))
                .build();

    }
}

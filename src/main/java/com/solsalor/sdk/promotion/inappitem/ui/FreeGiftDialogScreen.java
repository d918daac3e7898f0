/*
 * Builds the standard free-gift dialog view through the Flexion dialog builder. Beyond the header
 * title taken from the module config's item description, it adds a burger menu whose items come
 * from the shared client context's menu item provider. The body message and button label come from
 * the skin. The footer holds one right-hand button that sends the promotion's OK event to the
 * supplied event listener, so the flow continues only once the user confirms.
 */
package com.solsalor.sdk.promotion.inappitem.ui;

import android.app.Activity;
import android.view.View;

import com.solsalor.client.core.DefaultClientContext;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.ui.FlexionDialogBuilder;
import com.solsalor.client.sunshine.ui.FlexionScreen;
import com.solsalor.client.sunshine.ui.ScreenIdentifier;
import com.solsalor.client.sunshine.ui.command.TriggerEventCommand;
import com.solsalor.client.ui.ResolutionHandler;
import com.solsalor.shared.sunshine.itemgifting.InAppItemPromotionEvent;
import com.solsalor.shared.sunshine.ui.Skin;

/**
 * Screen implementation for the free gift screen.
 */
public class FreeGiftDialogScreen implements FlexionScreen {

    @Override
    public ScreenIdentifier getIdentifier() {
        return InAppItemPromotionScreen.FREE_GIFT;
    }

    @Override
    public View getView(Activity activity, ClientModuleConfig moduleConfig, EventListener eventListener,
                        ResolutionHandler resolutionHandler, Object... args) {

        Skin skin = moduleConfig.getSkin();

        return FlexionDialogBuilder.newBuilder(activity, skin, resolutionHandler)
                .header()
                    .withBurger(DefaultClientContext.getInstance().getMenuItemProvider())
                    .withTitle((String)moduleConfig.getProperty("itemDescription"))
                .body()
                    .withText(skin.getText("itemGiftingMsg"))
                .footer()
                    .withRightButton(skin.getText("itemGiftingCmd"), new TriggerEventCommand(eventListener, InAppItemPromotionEvent.OK))
                .build();

    }
}

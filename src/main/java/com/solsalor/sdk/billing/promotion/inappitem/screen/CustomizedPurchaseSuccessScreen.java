package com.solsalor.sdk.billing.promotion.inappitem.screen;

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
 * The success screen on the skin's gift images.
 */
public class CustomizedPurchaseSuccessScreen implements FlexionScreen {

    @Override
    public ScreenIdentifier getIdentifier() {
        return InAppItemPurchaseScreen.CUSTOMIZED_PURCHASE_SUCCESS;
    }

    @Override
    public View getView(Activity activity, ClientModuleConfig moduleConfig, EventListener eventListener,
            ResolutionHandler resolutionHandler, Object... args) {
        Skin skin = moduleConfig.getSkin();
        return CustomizedDialogBuilder.newBuilder(activity, skin, resolutionHandler)
                .header()
                    .withTitle((String) moduleConfig.getProperty("itemDescription"))
                .body()
                    .withText(skin.getText("promotionPurchaseSuccessMsg"))
                .footer()
                    .withButton(skin.getText("operatorOkButtonText"), new TriggerEventCommand(eventListener, InAppItemPromotionEvent.OK))
                .build();
    }
}

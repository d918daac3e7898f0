package com.solsalor.sdk.billing.promotion.inappitem.flow;

import android.app.Activity;

import com.solsalor.client.sunshine.Session;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.state.ShowScreenState;
import com.solsalor.client.sunshine.ui.ScreenIdentifier;
import com.solsalor.sdk.billing.promotion.inappitem.screen.InAppItemPurchaseScreen;
import com.solsalor.shared.sunshine.ui.Image;
import com.solsalor.shared.sunshine.ui.Skin;

/**
 * Shows the success, customized when the skin has all three gift images (as the free gift
 * screen is).
 */
public class PurchaseSuccessState extends ShowScreenState {

    private boolean customized;

    @Override
    public void exec(Activity activity, Session session, ClientModuleConfig moduleConfig, EventListener eventListener,
            Object... params) {
        Skin skin = moduleConfig.getSkin();
        customized = skin.getImage("giftScreenBackground") != Image.EMPTY
                && skin.getImage("giftDialogBackground") != Image.EMPTY
                && skin.getImage("giftButtonBackground") != Image.EMPTY;
        super.exec(activity, session, moduleConfig, eventListener, params);
    }

    @Override
    protected ScreenIdentifier getScreenIdentifier() {
        return customized ? InAppItemPurchaseScreen.CUSTOMIZED_PURCHASE_SUCCESS : InAppItemPurchaseScreen.PURCHASE_SUCCESS;
    }
}

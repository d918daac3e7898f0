package com.solsalor.sdk.billing.promotion.inappitem.flow;

import android.app.Activity;

import com.solsalor.client.core.DefaultClientContext;
import com.solsalor.client.core.IClientContext;
import com.solsalor.client.sunshine.Session;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.state.State;
import com.solsalor.sdk.Flexion;
import com.solsalor.sdk.billing.BillingError;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.OnPurchaseFinishedCallback;
import com.solsalor.sdk.billing.Purchase;
import com.solsalor.sdk.billing.promotion.inappitem.screen.InAppItemPurchaseScreen;

/**
 * Buys the module's promotion item ("itemId") through the billing service, which has the server
 * grant it, with a progress dialog; only a purchased item is a success.
 */
public class PurchaseState implements State {

    @Override
    public void exec(Activity activity, Session session, ClientModuleConfig moduleConfig, final EventListener eventListener,
            Object... params) {
        IClientContext clientContext = DefaultClientContext.getInstance();
        clientContext.getScreenService().showScreen(
                clientContext.getClientModuleService().createScreen(InAppItemPurchaseScreen.PROGRESS_DIALOG),
                eventListener, moduleConfig, activity);
        Flexion.createBillingService(activity).launchPurchaseFlow(activity, (String) moduleConfig.getProperty("itemId"),
                ItemType.IN_APP, null, new OnPurchaseFinishedCallback() {
                    @Override
                    public void onSuccess(Purchase purchase) {
                        eventListener.onEvent(InAppItemPurchaseEvent.PURCHASE_SUCCESS);
                    }

                    @Override
                    public void onPending(Purchase purchase) {
                        eventListener.onEvent(InAppItemPurchaseEvent.PURCHASE_FAILED);
                    }

                    @Override
                    public void onUserCanceled() {
                        eventListener.onEvent(InAppItemPurchaseEvent.PURCHASE_FAILED);
                    }

                    @Override
                    public void onError(BillingError error) {
                        eventListener.onEvent(InAppItemPurchaseEvent.PURCHASE_FAILED);
                    }
                });
    }
}

package com.solsalor.sdk.billing.operator.common.flow;

import android.app.Activity;

import com.solsalor.client.core.DefaultClientContext;
import com.solsalor.client.core.IClientContext;
import com.solsalor.client.sunshine.Session;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.state.State;
import com.solsalor.client.sunshine.ui.FlexionScreen;
import com.solsalor.sdk.billing.operator.common.ui.ScreenRegistry;

/**
 * Shows the purchase confirmation for the outcome in args[0], then DismissDelayThread ends the
 * flow after a delay that depends on the outcome.
 */
public class PurchaseDismissState implements State {

    @Override
    public void exec(Activity activity, Session session, ClientModuleConfig config, EventListener eventListener,
            Object... args) {
        // NO_CONNECTION and LANGUAGE_NOT_SET come without args; the outcome is then NO_CONNECTION,
        // which PurchaseFinishState reads from args[0].
        if (args.length == 0) {
            args = new Object[] { OperatorEvent.NO_CONNECTION };
        }
        IClientContext clientContext = DefaultClientContext.getInstance();
        FlexionScreen confirmationScreen = clientContext.getClientModuleService().createScreen(
                ScreenRegistry.PURCHASE_CONFIRMATION);
        clientContext.getScreenService().showScreen(confirmationScreen, eventListener, config, activity, args);

        new DismissDelayThread(this, args, eventListener).start();
    }

    /**
     * A success is dismissed sooner than a message that the user may need to read.
     */
    long getDismissDelay(OperatorEvent event) {
        return event == OperatorEvent.PURCHASE_SUCCESS ? 2000L : 4000L;
    }
}

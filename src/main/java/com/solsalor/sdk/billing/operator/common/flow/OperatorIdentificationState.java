/*
 * Shows a progress dialog, runs StartOperatorIdentificationAction through the client's action
 * executor and reports the outcome as a flow event. A shared Error from the action fires
 * IDENTIFICATION_ERROR with PURCHASE_ERROR and a REQUEST_FAILED BillingError as extra parameters.
 * A normal return fires IDENTIFICATION_SUCCESS.
 */
package com.solsalor.sdk.billing.operator.common.flow;

import android.app.Activity;
import android.util.Log;

import com.solsalor.client.core.DefaultClientContext;
import com.solsalor.client.core.IClientContext;
import com.solsalor.client.flow.IActionExecutorService;
import com.solsalor.client.spi.billing.BillingError;
import com.solsalor.client.sunshine.Session;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.state.State;
import com.solsalor.client.sunshine.ui.FlexionScreen;
import com.solsalor.sdk.billing.flow.operator.server.StartOperatorIdentificationAction;
import com.solsalor.sdk.billing.operator.common.ui.ScreenRegistry;

/**
 * This state is responsible for operator identity check.
 */
public class OperatorIdentificationState implements State {

    @Override
    public void exec(Activity activity, Session session, ClientModuleConfig config, EventListener eventListener,
            Object... params) {

        IClientContext clientContext = DefaultClientContext.getInstance();

        FlexionScreen progressDialogScreen = clientContext.getClientModuleService().createScreen(
                ScreenRegistry.PROGRESS_DIALOG);
        // The dialog is shown before the action runs, through the same listener that then receives
        // the result event.
        clientContext.getScreenService().showScreen(progressDialogScreen, eventListener, config, activity);

        try {
            IActionExecutorService actionExecutorService = clientContext.getActionExecutorService();
            // Only com.solsalor.shared.Error is caught here. Any other exception propagates
            // out of exec and no event is fired.
            actionExecutorService.execute(new StartOperatorIdentificationAction());
        } catch (com.solsalor.shared.Error ex) {
            Log.d(getClass().getSimpleName(), "failed to perform operator identity check", ex);
            // PURCHASE_ERROR and the BillingError travel as event parameters alongside
            // IDENTIFICATION_ERROR. The return below keeps the success event from also firing.
            eventListener.onEvent(OperatorEvent.IDENTIFICATION_ERROR, OperatorEvent.PURCHASE_ERROR, new BillingError(
                    BillingError.ResponseType.REQUEST_FAILED));
            return;
        }

        // Success means only that execute returned without throwing; no result of the action is
        // read here.
        eventListener.onEvent(OperatorEvent.IDENTIFICATION_SUCCESS);
    }

}

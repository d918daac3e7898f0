/*
 * A Runnable that repeatedly runs CheckMoIdentificationStatusAction and rereads the
 * operatorUserIdentified entry of the purchase flow context data after each run. It fires
 * MO_IDENTIFICATION_SUCCESS once that entry is "true"; otherwise it hands failure to
 * MoIdentificationState.notifyError. The billing and client contexts come from the
 * MoIdentificationState it was built with.
 */
package com.solsalor.sdk.billing.operator.common.flow;

import android.util.Log;

import com.solsalor.client.flow.IActionExecutorService;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.sdk.billing.flow.operator.server.CheckMoIdentificationStatusAction;
import com.solsalor.sdk.billing.spi.impl.IPurchaseFlowContext;
import com.solsalor.util.LogTag;

import java.util.Map;

class MoIdentificationPoller implements Runnable {

    final MoIdentificationState outer;
    final EventListener listener;

    MoIdentificationPoller(MoIdentificationState moIdentificationState,
            EventListener listener) {
        this.outer = moIdentificationState;
        this.listener = listener;
    }

    @Override
    public void run() {
        boolean isOperatorUserIdentified = false;
        // With a 5 s sleep before each check, 9 tries mean a wait of about 45 s plus request time
        // before giving up.
        final int maxPollingTries = 9;
        int pollingTry = 0;
        CheckMoIdentificationStatusAction checkMoIdentificationStatusAction = new CheckMoIdentificationStatusAction();

        IPurchaseFlowContext purchaseFlowContext = outer.billingContext.getPurchaseFlowContextManager().getContext();
        Map purchaseFlowContextData = purchaseFlowContext.getData();
        IActionExecutorService actionExecutorService = outer.clientContext.getActionExecutorService();

        try {
            do {
                // poll every 5 seconds, at most maxPollingTries times
                Thread.sleep(5000);
                try {
                    actionExecutorService.execute(checkMoIdentificationStatusAction);
                } catch (com.solsalor.shared.Error e) {
                    Log.e(LogTag.SDK.getTag(getClass()), "failed to send mo identification "
                            + "check to the server", e);
                    // continue jumps to the loop condition, skipping the status read for this
                    // round.
                    continue;
                } finally {
                    // The count is raised in finally, so a failed request still uses up one of the
                    // 9 tries.
                    pollingTry++;
                }

                // Only the exact string "true" counts. A null or any other value means the user is
                // not yet identified and polling goes on.
                isOperatorUserIdentified = "true".equals((String) purchaseFlowContextData.get("operatorUserIdentified"));
            } while (!isOperatorUserIdentified && pollingTry < maxPollingTries);

            if (isOperatorUserIdentified) {
                listener.onEvent(OperatorEvent.MO_IDENTIFICATION_SUCCESS);
                return;
            }
        } catch (InterruptedException e) {
            // An interrupt ends polling early and falls through to the error notification below.
            Log.e(getClass().getSimpleName(), "failed to check purchase status", e);
        }

        // Reached when all tries are used without identification, or after an interrupt.
        outer.notifyError(listener);
    }
}

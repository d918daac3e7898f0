/*
 * Records the purchase ticket id from an initiate-purchase success action on the current purchase
 * flow context and returns null.
 */
package com.solsalor.sdk.billing.executors;

import android.util.Log;

import com.solsalor.sdk.action.BillingActionExecutor;
import com.solsalor.sdk.billing.flow.InitiatePurchaseSuccessAction;
import com.solsalor.shared.IAction;

import java.util.List;

public class InitiatePurchaseExecutor extends BillingActionExecutor {
    @SuppressWarnings("unchecked")
    @Override
    public List execute(IAction action) {
        return handleInitiatePurchase((InitiatePurchaseSuccessAction)action);
    }

    public List handleInitiatePurchase(InitiatePurchaseSuccessAction action) {
        // An IllegalStateException is logged at info level and swallowed, so the ticket id is
        // simply not stored and nothing propagates to the caller.
        try {
            billingContext.getPurchaseFlowContextManager().getContext().setPurchaseTicketId(action.purchaseTicketId);
        } catch (IllegalStateException e) {
            Log.i(getClass().getSimpleName(), "Unable to assign purchase flow with purchase ticket!");
        }
        return null;
    }
}

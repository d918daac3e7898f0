/*
 * Copies the purchase ticket id and flow properties from a digital-wallet prepare-purchase success
 * action into the current purchase flow context, then returns null.
 */
package com.solsalor.sdk.billing.digitalwallet;

import android.util.Log;

import com.solsalor.sdk.action.BillingActionExecutor;
import com.solsalor.sdk.billing.flow.digitalwallet.client.DigitalWalletPreparePurchaseFlowSuccessAction;
import com.solsalor.shared.IAction;

import java.util.List;

/** Sets purchase flow parameters on purchase flow success */
public class DigitalWalletPreparePurchaseExecutor extends BillingActionExecutor {

    @Override
    public List execute(IAction action) {
        return handlePreparePurchaseFlowSuccess((DigitalWalletPreparePurchaseFlowSuccessAction)action);
    }

    public List handlePreparePurchaseFlowSuccess(DigitalWalletPreparePurchaseFlowSuccessAction action) {
        // If either call in this block throws IllegalStateException, the failure is only logged. A
        // throw from the ticket setter also skips the property merge.
        try {
            billingContext.getPurchaseFlowContextManager().getContext().setPurchaseTicketId(action.purchaseTicketId);
            // putAll overwrites existing keys that also appear in the action's properties and
            // leaves the other keys as they were.
            billingContext.getPurchaseFlowContextManager().getContext().getProperties().putAll(action.purchaseFlowProperties);
        } catch (IllegalStateException e) {
            Log.i(getClass().getSimpleName(), "Unable to assign purchase flow with purchase ticket!");
        }
        return null;
    }
}

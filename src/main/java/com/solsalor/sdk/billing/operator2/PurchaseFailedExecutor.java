/*
 * Records the failure result of an operator purchase in the current purchase flow context and
 * returns an empty list.
 */
package com.solsalor.sdk.billing.operator2;

import com.solsalor.sdk.action.BillingActionExecutor;
import com.solsalor.sdk.billing.flow.operator.client.PurchaseFailedAction;
import com.solsalor.sdk.billing.flow.operator.client.PurchaseResult;
import com.solsalor.shared.IAction;

import java.util.Collections;
import java.util.List;

public class PurchaseFailedExecutor extends BillingActionExecutor {

    @SuppressWarnings("unchecked")
    @Override
    public List execute(IAction action) {
        return handlePurchaseFailed((PurchaseFailedAction) action);
    }

    public List handlePurchaseFailed(PurchaseFailedAction action) {
        PurchaseResult purchaseResult = action.purchaseResult;
        // The action's PurchaseResult goes under "purchaseResult", the same key
        // PurchaseSuccessExecutor writes, so the result written last replaces the earlier one.
        billingContext.getPurchaseFlowContextManager().getContext().getProperties().put("purchaseResult", purchaseResult);
        return Collections.emptyList();
    }
}

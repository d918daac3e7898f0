/*
 * Writes PurchaseResult.SUCCESS into the current purchase flow context's properties and returns an
 * empty list.
 */
package com.solsalor.sdk.billing.operator2;

import com.solsalor.sdk.action.BillingActionExecutor;
import com.solsalor.sdk.billing.flow.operator.client.PurchaseResult;
import com.solsalor.sdk.billing.flow.operator.client.PurchaseSuccessAction;
import com.solsalor.shared.IAction;

import java.util.Collections;
import java.util.List;

public class PurchaseSuccessExecutor extends BillingActionExecutor {

    @SuppressWarnings("unchecked")
    @Override
    public List execute(IAction action) {
        return handlePurchaseSuccess((PurchaseSuccessAction) action);
    }

    public List handlePurchaseSuccess(PurchaseSuccessAction action) {
        // Shares the "purchaseResult" key with PurchaseFailedExecutor; whichever runs later
        // overwrites the other's value.
        billingContext.getPurchaseFlowContextManager().getContext().getProperties().put("purchaseResult", PurchaseResult.SUCCESS);
        return Collections.emptyList();
    }
}

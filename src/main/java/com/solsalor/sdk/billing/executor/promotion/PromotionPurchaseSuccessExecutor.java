package com.solsalor.sdk.billing.executor.promotion;

import com.solsalor.sdk.action.BillingActionExecutor;
import com.solsalor.sdk.billing.flow.operator.client.PurchaseResult;
import com.solsalor.shared.IAction;

import java.util.Collections;
import java.util.List;

/**
 * The server granted the promotion item: the purchase flow in progress gets the result SUCCESS.
 */
public class PromotionPurchaseSuccessExecutor extends BillingActionExecutor {

    @SuppressWarnings("unchecked")
    @Override
    public List execute(IAction action) {
        billingContext.getPurchaseFlowContextManager().getContext().getProperties().put("purchaseResult", PurchaseResult.SUCCESS);
        return Collections.emptyList();
    }
}

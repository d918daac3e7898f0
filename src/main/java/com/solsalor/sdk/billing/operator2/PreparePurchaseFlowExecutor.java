/*
 * Moves an operator purchase setup from a prepare-purchase success action onto the current
 * purchase flow context. The item ticket id becomes the purchase ticket id, and the remaining
 * fields become named properties that later steps read from the context.
 */
package com.solsalor.sdk.billing.operator2;

import com.solsalor.sdk.action.BillingActionExecutor;
import com.solsalor.sdk.billing.flow.operator.client.PreparePurchaseFlowSuccessAction;
import com.solsalor.sdk.billing.spi.impl.PurchaseFlowContext;
import com.solsalor.shared.IAction;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Sets purchase flow parameters on <code>PreparePurchaseFlowSuccessAction</code>
 * @see PreparePurchaseFlowSuccessAction
 */
public class PreparePurchaseFlowExecutor  extends BillingActionExecutor {

    @SuppressWarnings("unchecked")
    @Override
    public List execute(IAction action) {
        return handlePreparePurchaseFlow((PreparePurchaseFlowSuccessAction) action);
    }

    public List handlePreparePurchaseFlow(PreparePurchaseFlowSuccessAction action) {
        // Unlike the digital wallet executor, this one does not catch an exception from
        // getContext, so it reaches the caller.
        PurchaseFlowContext context = billingContext.getPurchaseFlowContextManager().getContext();
        context.setPurchaseTicketId(action.inAppItemTicketId);
        Map properties = context.getProperties();
        properties.put("paymentPartnerId", action.paymentPartnerId);
        properties.put("keywords", action.keywords);
        properties.put("shortcodes", action.shortcodes);
        // The method is stored by its enum name. A null purchaseMethod throws NullPointerException
        // after the ticket id and the first three properties have already been written.
        properties.put("purchaseMethod", action.purchaseMethod.name());
        // The remaining values keep their own types, and put replaces any earlier value under the
        // same key.
        properties.put("childChallengeEnabled", action.childChallengeEnabled);
        properties.put("purchasesPerChildChallenge", action.purchasesPerChildChallenge);
        properties.put("applicationName", action.applicationName);
        properties.put("publisherName", action.publisherName);
        return Collections.emptyList();
    }
}

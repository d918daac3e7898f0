/*
 * Marks the current purchase flow as having an identified operator user and returns an empty list.
 */
package com.solsalor.sdk.billing.operator2;

import com.solsalor.sdk.action.BillingActionExecutor;
import com.solsalor.sdk.billing.flow.operator.client.MoIdentificationSuccessAction;
import com.solsalor.shared.IAction;

import java.util.Collections;
import java.util.List;

public class MoIdentificationSuccessExecutor extends BillingActionExecutor {

    @SuppressWarnings("unchecked")
    @Override
    public List execute(IAction action) {
        return handleMoIdentificationSuccess((MoIdentificationSuccessAction)action);
    }

    public List handleMoIdentificationSuccess(MoIdentificationSuccessAction action) {
        // The flag is stored as the string "true", not a Boolean, so readers must compare strings.
        // An exception from getContext is not caught here.
        billingContext.getPurchaseFlowContextManager().getContext()
            .getProperties().put("operatorUserIdentified", "true");
        return Collections.emptyList();
    }
}

/*
 * Hands the action's list of active SDKs to the SDK availability cache and returns null.
 */
package com.solsalor.sdk.billing.executors;

import com.solsalor.sdk.action.BillingActionExecutor;
import com.solsalor.sdk.billing.flow.SetSdkAvailabilityCacheAction;
import com.solsalor.shared.IAction;

import java.util.List;

public class SetSdkAvailabilityCacheExecutor extends BillingActionExecutor {
    @SuppressWarnings("unchecked")
    @Override
    public List execute(IAction action) {
        return handleSetSdkAvailability((SetSdkAvailabilityCacheAction)action);
    }

    /**
     * activeSdks is passed straight to updateActiveSdks with no filtering here, so empty or null
     * input is handled, or not, by the cache.
     */
    public List handleSetSdkAvailability(SetSdkAvailabilityCacheAction action) {
        billingContext.getSdkAvailabilityCache().updateActiveSdks(action.activeSdks);
        return null;
    }
}

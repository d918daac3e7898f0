/*
 * Empties the billing cache whenever an error action arrives and returns null.
 */
package com.solsalor.sdk.billing.executors;

import com.solsalor.sdk.action.BillingActionExecutor;
import com.solsalor.sdk.billing.flow.ErrorAction;
import com.solsalor.shared.IAction;

import java.util.List;

/** Clears the cache whenever an error occurs */
public class CacheClearExecutor extends BillingActionExecutor {
    @SuppressWarnings("unchecked")
    @Override
    public List execute(IAction action) {
        return handleError((ErrorAction)action);
    }

    /**
     * The error's contents are never read; every error clears the whole cache.
     */
    public List handleError(ErrorAction action) {
        billingContext.getCache().clear();
        return null;
    }
}

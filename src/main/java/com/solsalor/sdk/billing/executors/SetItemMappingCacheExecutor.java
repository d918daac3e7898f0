/*
 * Fills the item mapping cache with the SDK items carried by the action and returns null.
 */
package com.solsalor.sdk.billing.executors;

import com.solsalor.sdk.action.BillingActionExecutor;
import com.solsalor.sdk.billing.flow.SetItemMappingCacheAction;
import com.solsalor.shared.IAction;

import java.util.List;

public class SetItemMappingCacheExecutor extends BillingActionExecutor {
    @SuppressWarnings("unchecked")
    @Override
    public List execute(IAction action) {
        return handleSetItemMapping((SetItemMappingCacheAction)action);
    }

    /**
     * The action's sdkItems go to populateCache unchanged; merging, replacing and null handling
     * are left to the cache.
     */
    public List handleSetItemMapping(SetItemMappingCacheAction action) {
        billingContext.getItemMappingCache().populateCache(action.sdkItems);
        return null;
    }
}

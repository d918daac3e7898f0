/*
 * Stores the billing provider priority list from a server success action in the client session,
 * under a public key, and returns null.
 */
package com.solsalor.sdk.billing.executors;

import android.util.Log;

import com.solsalor.client.flow.ClientActionExecutor;
import com.solsalor.shared.IAction;
import com.solsalor.shared.flow.server.GetBillingProviderPrioritySuccessAction;
import com.solsalor.util.LogTag;

import java.util.List;

public class BillingPriorityListExecutor extends ClientActionExecutor {
    private static final String TAG = LogTag.SDK.getTag(BillingPriorityListExecutor.class);

    /**
     * Session attribute name for the list; code that reads it must use this same key.
     */
    public static final String priorityListKey = "billingPriorityList";

    /**
     * The cast works only for GetBillingProviderPrioritySuccessAction, and any other action type
     * throws ClassCastException here.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List execute(IAction action) {
        return handlePriorityList((GetBillingProviderPrioritySuccessAction)action);
    }

    public List handlePriorityList(GetBillingProviderPrioritySuccessAction action) {
        Log.d(TAG, "Billing provider priority list: "+action.providerPriorityList);
        clientContext.getSession().setAttribute(priorityListKey, action.providerPriorityList);
        return null;
    }
}

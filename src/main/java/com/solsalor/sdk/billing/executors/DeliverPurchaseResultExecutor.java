/*
 * Reports a delivered purchase result to the callback held by the current purchase flow context.
 * The action's state string picks the path. CANCELED becomes onError with a REQUEST_FAILED
 * BillingError, PURCHASED builds a Purchase and calls onSuccess, and PENDING builds one and calls
 * onPending. Any other state builds a Purchase but notifies nothing, and every path returns null.
 */
package com.solsalor.sdk.billing.executors;

import android.util.Log;

import com.solsalor.client.spi.billing.BillingError;
import com.solsalor.client.spi.billing.PurchaseFlowCallback;
import com.solsalor.sdk.action.BillingActionExecutor;
import com.solsalor.sdk.billing.flow.DeliverPurchaseResultSuccessAction;
import com.solsalor.shared.IAction;
import com.solsalor.shared.spi.billing.ItemType;
import com.solsalor.shared.spi.billing.Purchase;
import com.solsalor.shared.spi.billing.PurchaseState;

import java.util.Date;
import java.util.List;

public class DeliverPurchaseResultExecutor extends BillingActionExecutor {
    @SuppressWarnings("unchecked")
    @Override
    public List execute(IAction action) {
        return handleDeliverPurchaseResult((DeliverPurchaseResultSuccessAction) action);
    }

    public List handleDeliverPurchaseResult(DeliverPurchaseResultSuccessAction action) {
        PurchaseFlowCallback callback;
        // If fetching the context or its callback throws IllegalStateException, the result is
        // logged and dropped, because there is no callback to notify.
        try {
            callback = billingContext.getPurchaseFlowContextManager().getContext().getCallback();
        } catch (IllegalStateException e) {
            Log.i(getClass().getSimpleName(), "No callback so ignoring");
            return null;
        }

        // Parsing happens after the callback lookup and is not caught here, so an exception from a
        // bad state string reaches the caller.
        PurchaseState responseState = PurchaseState.valueOf(action.purchaseState);
        // A canceled purchase is reported to the callback as a failed request
        if (responseState.equals(PurchaseState.CANCELED)) {
            BillingError billingError = new BillingError(BillingError.ResponseType.REQUEST_FAILED,
                    "Payment request failed");
            Log.d(getClass().getSimpleName(),
                "DeliverPurchaseResultSuccessActionExecutor notifying callback onError(" +
                        billingError+")");
            callback.onError(billingError);
        } else {
            // The state is parsed again for the Purchase, and the action's sdk value fills the
            // argument that AddPurchaseToCacheExecutor fills with the provider.
            Purchase purchase = new Purchase(ItemType.valueOf(action.itemType), action.orderId,
                    action.developerItemId, new Date(action.purchaseTime),
                    PurchaseState.valueOf(action.purchaseState), action.developerPayload,
                    action.token, action.sdk);
            // Only PURCHASED and PENDING reach the callback on this branch; for other states the
            // built Purchase goes unused.
            if (responseState.equals(PurchaseState.PURCHASED)) {
                Log.d(getClass().getSimpleName(),
                    "DeliverPurchaseResultSuccessActionExecutor notifying callback onSuccess");
                callback.onSuccess(purchase);
            } else if (responseState.equals(PurchaseState.PENDING)) {
                Log.d(getClass().getSimpleName(),
                    "DeliverPurchaseResultSuccessActionExecutor notifying callback onPending");
                callback.onPending(purchase);
            }
        }
        return null;
    }
}

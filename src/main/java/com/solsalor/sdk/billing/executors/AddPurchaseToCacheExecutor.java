/*
 * Turns an add-purchase action into a Purchase, adds it to the billing cache and returns null.
 */
package com.solsalor.sdk.billing.executors;

import com.solsalor.sdk.action.BillingActionExecutor;
import com.solsalor.sdk.billing.flow.AddPurchaseToCacheAction;
import com.solsalor.shared.IAction;
import com.solsalor.shared.spi.billing.ItemType;
import com.solsalor.shared.spi.billing.Purchase;
import com.solsalor.shared.spi.billing.PurchaseState;

import java.util.Date;
import java.util.List;

public class AddPurchaseToCacheExecutor extends BillingActionExecutor {

    @Override
    public List execute(IAction action) {
        return handleAddPurchase((AddPurchaseToCacheAction)action);
    }

    public List handleAddPurchase(AddPurchaseToCacheAction action) {
        // The type and state strings go through valueOf and the purchase time becomes a Date. All
        // of this runs before addPurchase, so a failed conversion leaves the cache unchanged.
        billingContext.getCache().addPurchase(new Purchase(ItemType.valueOf(action.getItemType()),
                action.getOrderId(), action.getItemId(), new Date(action.getPurchaseTime()),
                PurchaseState.valueOf(action.getPurchaseState()), action.getDeveloperPayload(),
                action.getToken(), action.getProvider()));
        return null;
    }
}

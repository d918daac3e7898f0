/*
 * Builds an Item and a wrapping PurchaseItem from an add-item action, stores the PurchaseItem in
 * the billing cache and returns null.
 */
package com.solsalor.sdk.billing.executors;

import com.solsalor.sdk.action.BillingActionExecutor;
import com.solsalor.sdk.billing.PurchaseItem;
import com.solsalor.sdk.billing.flow.AddItemToCacheAction;
import com.solsalor.shared.IAction;
import com.solsalor.shared.spi.billing.Item;
import com.solsalor.shared.spi.billing.ItemType;

import java.util.List;

public class AddItemToCacheExecutor extends BillingActionExecutor {

    @Override
    public List execute(IAction action) {
        return handleAddItem((AddItemToCacheAction)action);
    }

    public List handleAddItem(AddItemToCacheAction action) {
        // The type string is converted before the cache is touched, so a failed conversion leaves
        // the cache unchanged.
        Item item = new Item(action.getExternalItemId(), ItemType.valueOf(action.getItemType()),
                action.getPrice(), action.getTitle(), action.getDescription(),
                action.getPriceAmountMicros(), action.getCurrency());
        // The PurchaseItem pairs the Item with the action's separate item id, its provider and its
        // properties map.
        billingContext.getCache().addItem(new PurchaseItem(item, action.getItemId(), action.getCurrency(),
                action.getPriceAmountMicros(), action.getCurrency(), action.getProvider(),
                action.getProperties()));
        return null;
    }
}

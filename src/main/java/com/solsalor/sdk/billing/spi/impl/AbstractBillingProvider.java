package com.solsalor.sdk.billing.spi.impl;

import android.content.Intent;

import com.solsalor.client.core.IClientContext;
import com.solsalor.client.core.IClientContextAware;
import com.solsalor.client.spi.billing.BillingError;
import com.solsalor.client.spi.billing.BillingServiceProvider;
import com.solsalor.client.spi.billing.BillingServiceProviderException;
import com.solsalor.client.spi.billing.PurchaseFlowCallback;
import com.solsalor.sdk.billing.BillingContextAware;
import com.solsalor.sdk.billing.IBillingContext;
import com.solsalor.sdk.billing.PurchaseItem;
import com.solsalor.sdk.billing.flow.ConsumePurchaseAction;
import com.solsalor.shared.spi.billing.Item;
import com.solsalor.shared.spi.billing.ItemType;
import com.solsalor.shared.spi.billing.Purchase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A provider of items of the Flexion catalogue: the server's cache tells which items it sells and
 * which of them are owned, and the server confirms each consumption. Subclasses supply the
 * purchase flow.
 */
public abstract class AbstractBillingProvider implements BillingServiceProvider, IClientContextAware, BillingContextAware {

    protected IBillingContext billingContext;
    protected IClientContext clientContext;

    @Override
    public void setBillingContext(IBillingContext billingContext) {
        acceptBillingContext(billingContext);
    }

    public void acceptBillingContext(IBillingContext billingContext) {
        this.billingContext = billingContext;
    }

    @Override
    public void acceptClientContext(IClientContext clientContext) {
        this.clientContext = clientContext;
    }

    @Override
    public abstract String getProvider();

    @Override
    public abstract Intent initiatePurchaseFlow(String productId, ItemType itemType, String developerPayload, Map extras,
            PurchaseFlowCallback callback) throws BillingServiceProviderException;

    /**
     * The provider's settings reach its purchase flows through the purchase flow context.
     */
    @Override
    public void configure(Map<String, String> properties) {
    }

    @Override
    public boolean isInstalled() {
        return true;
    }

    @Override
    public boolean connect() {
        return true;
    }

    @Override
    public void dispose() {
    }

    /**
     * Only while the server has switched this provider on.
     */
    @Override
    public boolean isBillingSupported(ItemType itemType) {
        return billingContext.getSdkAvailabilityCache().getActiveSdks().contains(getProvider());
    }

    @Override
    public Map<String, Item> getItemDetails(ItemType itemType, List<String> itemIds) {
        Map<String, Item> details = new HashMap<String, Item>();
        Map<String, PurchaseItem> items = billingContext.getCache().getItemCache(itemType);
        for (String itemId : itemIds) {
            PurchaseItem item = items.get(itemId);
            if (item != null && getProvider().equals(item.getProvider())) {
                details.put(itemId, item.getProduct());
            }
        }
        return details;
    }

    @Override
    public Map<String, Purchase> getPurchases(ItemType itemType, List<String> continuationToken) {
        Map<String, Purchase> purchases = new HashMap<String, Purchase>();
        for (Purchase purchase : billingContext.getCache().getPurchases(itemType).values()) {
            if (sells(purchase)) {
                purchases.put(purchase.getItemId(), purchase);
            }
        }
        return purchases;
    }

    /**
     * The server consumes the purchase; an error reply empties the cache, so the purchase is
     * consumed only if it is still there to remove.
     */
    @Override
    public void consumePurchase(String purchaseToken) throws BillingServiceProviderException {
        Purchase purchase = billingContext.getCache().findPurchase(purchaseToken);
        if (purchase == null || !sells(purchase)) {
            throw new BillingServiceProviderException(BillingError.itemNotOwned());
        }
        ConsumePurchaseAction action = new ConsumePurchaseAction();
        action.purchaseToken = purchaseToken;
        action.sdk = getProvider();
        try {
            clientContext.getActionExecutorService().execute(action);
        } catch (com.solsalor.shared.Error e) {
            throw new BillingServiceProviderException(BillingError.requestFailed("Could not consume the purchase"));
        }
        if (!billingContext.getCache().removePurchase(purchaseToken)) {
            throw new BillingServiceProviderException(BillingError.requestFailed("The server did not consume the purchase"));
        }
    }

    @Override
    public BillingServiceProviderType getType() {
        return BillingServiceProviderType.FLEXION_MANAGED_ITEMS;
    }

    private boolean sells(Purchase purchase) {
        PurchaseItem item = billingContext.getCache().getItemCache(purchase.getItemType()).get(purchase.getItemId());
        return item != null && getProvider().equals(item.getProvider());
    }
}

package com.solsalor.sdk.billing.spi.impl;

import android.content.Intent;

import com.solsalor.client.core.IClientContext;
import com.solsalor.client.core.IClientContextAware;
import com.solsalor.client.spi.billing.BillingServiceProvider;
import com.solsalor.client.spi.billing.BillingServiceProviderException;
import com.solsalor.client.spi.billing.PurchaseFlowCallback;
import com.solsalor.sdk.billing.BillingContextAware;
import com.solsalor.sdk.billing.IBillingContext;
import com.solsalor.shared.spi.billing.Item;
import com.solsalor.shared.spi.billing.ItemType;
import com.solsalor.shared.spi.billing.Purchase;

import java.util.List;
import java.util.Map;

/**
 * Hands every call, and the contexts, to another provider.
 */
public class BillingServiceProviderAdapter implements BillingServiceProvider, BillingContextAware, IClientContextAware {

    private final BillingServiceProvider provider;

    public BillingServiceProviderAdapter(BillingServiceProvider provider) {
        this.provider = provider;
    }

    @Override
    public void setBillingContext(IBillingContext billingContext) {
        if (provider instanceof BillingContextAware) {
            ((BillingContextAware) provider).setBillingContext(billingContext);
        }
    }

    @Override
    public void acceptClientContext(IClientContext clientContext) {
        if (provider instanceof IClientContextAware) {
            ((IClientContextAware) provider).acceptClientContext(clientContext);
        }
    }

    @Override
    public String getProvider() {
        return provider.getProvider();
    }

    @Override
    public void configure(Map<String, String> properties) {
        provider.configure(properties);
    }

    @Override
    public boolean isInstalled() {
        return provider.isInstalled();
    }

    @Override
    public boolean connect() {
        return provider.connect();
    }

    @Override
    public void dispose() {
        provider.dispose();
    }

    @Override
    public Map<String, Item> getItemDetails(ItemType itemType, List<String> itemIds) throws BillingServiceProviderException {
        return provider.getItemDetails(itemType, itemIds);
    }

    @Override
    public Map<String, Purchase> getPurchases(ItemType itemType, List<String> continuationToken) throws BillingServiceProviderException {
        return provider.getPurchases(itemType, continuationToken);
    }

    @Override
    public boolean isBillingSupported(ItemType itemType) throws BillingServiceProviderException {
        return provider.isBillingSupported(itemType);
    }

    @Override
    public Intent initiatePurchaseFlow(String productId, ItemType itemType, String developerPayload, Map<String, ?> extras,
            PurchaseFlowCallback callback) throws BillingServiceProviderException {
        return provider.initiatePurchaseFlow(productId, itemType, developerPayload, extras, callback);
    }

    @Override
    public void consumePurchase(String purchaseToken) throws BillingServiceProviderException {
        provider.consumePurchase(purchaseToken);
    }

    @SuppressWarnings("deprecation")
    @Override
    public BillingServiceProviderType getType() {
        return provider.getType();
    }
}

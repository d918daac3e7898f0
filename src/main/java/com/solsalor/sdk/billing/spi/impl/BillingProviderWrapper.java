package com.solsalor.sdk.billing.spi.impl;

import android.content.Intent;

import com.solsalor.client.spi.billing.BillingServiceProvider;
import com.solsalor.client.spi.billing.BillingServiceProviderException;
import com.solsalor.client.spi.billing.PurchaseFlowCallback;
import com.solsalor.sdk.billing.IBillingContext;
import com.solsalor.shared.spi.billing.ItemType;

import java.util.Collections;
import java.util.Map;

/**
 * Opens the purchase flow context for each purchase through the provider, with the caller's
 * callback and the provider's settings, and closes it when the purchase ends without a payment
 * screen or fails to start.
 */
public class BillingProviderWrapper extends BillingServiceProviderAdapter {

    private IBillingContext billingContext;
    private Map<String, String> settings = Collections.emptyMap();

    public BillingProviderWrapper(BillingServiceProvider provider) {
        super(provider);
    }

    @Override
    public void setBillingContext(IBillingContext billingContext) {
        this.billingContext = billingContext;
        super.setBillingContext(billingContext);
    }

    @Override
    public void configure(Map<String, String> properties) {
        settings = properties;
        super.configure(properties);
    }

    @Override
    public Intent initiatePurchaseFlow(String productId, ItemType itemType, String developerPayload, Map<String, ?> extras,
            PurchaseFlowCallback callback) throws BillingServiceProviderException {
        PurchaseFlowContextManager manager = billingContext.getPurchaseFlowContextManager();
        PurchaseFlowContext context = manager.createContext(productId, itemType, developerPayload, callback, settings);
        Intent intent = null;
        try {
            intent = super.initiatePurchaseFlow(productId, itemType, developerPayload, extras, callback);
            return intent;
        } finally {
            if (intent == null) {
                manager.clear(context);
            }
        }
    }
}

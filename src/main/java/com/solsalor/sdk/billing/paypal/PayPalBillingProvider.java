/*
 * Exposes PayPal purchasing through the AbstractBillingProvider contract, while PayPalPurchaseFlow
 * does the actual work. Both context setters update the superclass and the flow, and
 * initiatePurchaseFlow returns whatever Intent the flow returns.
 */
package com.solsalor.sdk.billing.paypal;

import android.content.Intent;

import com.solsalor.client.core.IClientContext;
import com.solsalor.client.spi.billing.BillingServiceProviderException;
import com.solsalor.client.spi.billing.PurchaseFlowCallback;
import com.solsalor.sdk.billing.IBillingContext;
import com.solsalor.sdk.billing.spi.impl.AbstractBillingProvider;
import com.solsalor.shared.spi.billing.ItemType;

import java.util.Map;

/**
 * Billing provider delegating to a {@link PayPalPurchaseFlow}.
 */
public class PayPalBillingProvider extends AbstractBillingProvider {

    private final PayPalPurchaseFlow delegate;

    public PayPalBillingProvider(PayPalPurchaseFlow delegate) {
        this.delegate = delegate;
    }

    /**
     * Calls super first, then hands the same context to the flow, so both hold it before any
     * purchase starts.
     */
    @Override
    public void acceptBillingContext(IBillingContext billingContext) {
        super.acceptBillingContext(billingContext);
        delegate.acceptBillingContext(billingContext);
    }

    @Override
    public void acceptClientContext(IClientContext clientContext) {
        super.acceptClientContext(clientContext);
        delegate.acceptClientContext(clientContext);
    }

    @Override
    public String getProvider() {
        // Same name the flow writes into the sdk field of its prepare and deliver actions.
        return "paypal";
    }

    @Override
    public Intent initiatePurchaseFlow(String internalItemId, ItemType itemType,
            String developerPayload, Map billingParams,
            PurchaseFlowCallback purchaseFlowCallback) throws BillingServiceProviderException {

        return delegate.initiatePurchaseFlow(internalItemId, itemType, developerPayload, billingParams,
                purchaseFlowCallback);
    }
}

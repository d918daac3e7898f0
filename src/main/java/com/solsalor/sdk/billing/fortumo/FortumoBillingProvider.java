/*
 * Billing provider for the fortumo key that keeps no purchase logic of its own. It forwards
 * billing and client contexts to both its superclass and the wrapped FortumoPurchaseFlow, and it
 * hands purchase initiation to that flow.
 */
package com.solsalor.sdk.billing.fortumo;

import android.content.Intent;

import com.solsalor.client.core.IClientContext;
import com.solsalor.client.spi.billing.BillingServiceProviderException;
import com.solsalor.client.spi.billing.PurchaseFlowCallback;
import com.solsalor.sdk.billing.IBillingContext;
import com.solsalor.sdk.billing.spi.impl.AbstractBillingProvider;
import com.solsalor.shared.spi.billing.ItemType;

import java.util.Map;

public class FortumoBillingProvider extends AbstractBillingProvider {

    private final FortumoPurchaseFlow purchaseFlow;

    public FortumoBillingProvider(final FortumoPurchaseFlow purchaseFlow) {
        this.purchaseFlow = purchaseFlow;
    }

    @Override
    public void acceptBillingContext(IBillingContext billingContext) {
        // Both the superclass and the flow need the context; skipping either call leaves that side
        // without it.
        super.acceptBillingContext(billingContext);
        purchaseFlow.acceptBillingContext(billingContext);
    }

    @Override
    public void acceptClientContext(IClientContext clientContext) {
        super.acceptClientContext(clientContext);
        purchaseFlow.acceptClientContext(clientContext);
    }

    @Override
    public String getProvider() {
        return "fortumo";
    }

    @Override
    public Intent initiatePurchaseFlow(String purchaseRef, ItemType itemType, String itemId, Map extras,
                                       PurchaseFlowCallback callback)
            throws BillingServiceProviderException {
        // The result and any BillingServiceProviderException pass through unchanged.
        return purchaseFlow.initiatePurchaseFlow(purchaseRef, itemType, itemId, extras, callback);
    }
}

/*
 * Operator billing provider that hands its work to an OperatorPaymentHandler. Contexts given
 * through setBillingContext and acceptClientContext are first passed to the superclass and then
 * forwarded to the handler. initiatePurchaseFlow is passed straight to the handler. Both contexts
 * must therefore be supplied before a purchase starts, so the handler has them.
 */
package com.solsalor.sdk.billing.operator;

import android.content.Intent;

import com.solsalor.client.core.IClientContext;
import com.solsalor.client.spi.billing.BillingServiceProviderException;
import com.solsalor.client.spi.billing.PurchaseFlowCallback;
import com.solsalor.sdk.billing.IBillingContext;
import com.solsalor.sdk.billing.spi.impl.AbstractBillingProvider;
import com.solsalor.shared.spi.billing.ItemType;

import java.util.Map;

public class OperatorBillingProvider extends AbstractBillingProvider {

    /**
     * Returned from getProvider to identify this provider.
     */
    public static final String PROVIDER_NAME = "operator";
    private final OperatorPaymentHandler handler;

    public OperatorBillingProvider(final OperatorPaymentHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void setBillingContext(IBillingContext billingContext) {
        // The superclass and the handler both receive the same billing context, so neither one
        // holds a stale context.
        super.setBillingContext(billingContext);
        handler.setBillingContext(billingContext);
    }

    @Override
    public void acceptClientContext(final IClientContext clientContext) {
        super.acceptClientContext(clientContext);
        handler.acceptClientContext(clientContext);
    }

    @Override
    public String getProvider() {
        return PROVIDER_NAME;
    }

    @Override
    public Intent initiatePurchaseFlow(String store, ItemType itemType, String payload,
            Map extras, PurchaseFlowCallback callback) throws BillingServiceProviderException {

        // The handler builds and returns the purchase intent; this class adds nothing to it.
        return handler.initiatePurchaseFlow(store, itemType, payload, extras, callback);
    }
}

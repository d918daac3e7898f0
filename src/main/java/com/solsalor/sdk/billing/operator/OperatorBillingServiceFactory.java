/*
 * Builds the operator billing service. Each create call makes a new handler, wraps it in an
 * OperatorBillingProvider, and wraps that in a BillingProviderWrapper, so separate instances share
 * no handler.
 */
package com.solsalor.sdk.billing.operator;

import com.solsalor.client.spi.Service;
import com.solsalor.client.spi.ServiceFactory;
import com.solsalor.client.spi.billing.BillingServiceProvider;
import com.solsalor.sdk.billing.spi.impl.BillingProviderWrapper;

public class OperatorBillingServiceFactory implements ServiceFactory {

    @Override
    public Service create() {
        return buildProvider();
    }

    /**
     * Returns the wrapper, so callers get the wrapper's behaviour around the provider.
     */
    public BillingServiceProvider buildProvider() {
        final OperatorPaymentHandler operatorPaymentHandler = new OperatorPaymentHandler();
        final OperatorBillingProvider operatorBillingProvider = new OperatorBillingProvider(operatorPaymentHandler);

        return new BillingProviderWrapper(operatorBillingProvider);
    }
}

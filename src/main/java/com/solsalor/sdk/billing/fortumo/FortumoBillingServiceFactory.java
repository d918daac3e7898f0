/*
 * Creates the Fortumo billing service by nesting its layers. A payment handler is bound to the
 * shared client and billing context singletons, the purchase flow wraps it, the provider wraps the
 * flow, and then BillingProviderWrapper and BillingServiceProviderAdapter wrap the provider.
 */
package com.solsalor.sdk.billing.fortumo;

import com.solsalor.client.core.DefaultClientContext;
import com.solsalor.client.spi.Service;
import com.solsalor.client.spi.ServiceFactory;
import com.solsalor.client.spi.billing.BillingServiceProvider;
import com.solsalor.sdk.billing.BillingContext;
import com.solsalor.sdk.billing.spi.impl.BillingProviderWrapper;
import com.solsalor.sdk.billing.spi.impl.BillingServiceProviderAdapter;

public class FortumoBillingServiceFactory implements ServiceFactory {

    public BillingServiceProvider createProvider() {
        return new BillingServiceProviderAdapter( new BillingProviderWrapper( new FortumoBillingProvider(
                new FortumoPurchaseFlow( new FortumoPaymentHandler(
                        DefaultClientContext.getInstance(), BillingContext.getInstance() ) )
        ) ) );
    }

    @Override
    public Service create() {
        return createProvider();
    }
}

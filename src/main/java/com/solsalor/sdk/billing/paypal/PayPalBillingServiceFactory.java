/*
 * Creates the PayPal billing service on each call: a new PayPalPurchaseFlow inside a new
 * PayPalBillingProvider, wrapped in a BillingServiceProviderWrapper.
 */
package com.solsalor.sdk.billing.paypal;

import com.solsalor.client.spi.Service;
import com.solsalor.client.spi.ServiceFactory;
import com.solsalor.client.spi.billing.BillingServiceProvider;
import com.solsalor.sdk.billing.spi.impl.BillingServiceProviderWrapper;

public class PayPalBillingServiceFactory implements ServiceFactory {

    @Override
	public Service create() {
        // Returns the same kind of wrapper as createBillingProvider, typed as a Service.
        return this.createBillingProvider();
	}

    public BillingServiceProvider createBillingProvider() {
        PayPalPurchaseFlow payPalPurchaseFlow = new PayPalPurchaseFlow();
        PayPalBillingProvider delegate = new PayPalBillingProvider(payPalPurchaseFlow);
        return new BillingServiceProviderWrapper(delegate);
    }

}

package com.solsalor.sdk.billing.spi.impl;

import com.solsalor.client.spi.billing.BillingServiceProvider;

/**
 * The BillingProviderWrapper under the name that the PayPal factory uses.
 */
public class BillingServiceProviderWrapper extends BillingProviderWrapper {

    public BillingServiceProviderWrapper(BillingServiceProvider provider) {
        super(provider);
    }
}

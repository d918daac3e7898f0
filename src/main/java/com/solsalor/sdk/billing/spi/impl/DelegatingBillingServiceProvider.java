package com.solsalor.sdk.billing.spi.impl;

import com.solsalor.client.core.IClientContext;
import com.solsalor.client.core.IClientContextAware;
import com.solsalor.client.spi.billing.BillingServiceProvider;
import com.solsalor.sdk.billing.BillingContextAware;
import com.solsalor.sdk.billing.IBillingContext;

import java.util.Map;

/**
 * A provider in a chain: what it does not do itself goes to its parent provider, which also gets
 * its contexts. The first in a chain has no parent.
 */
public abstract class DelegatingBillingServiceProvider implements BillingServiceProvider, BillingContextAware, IClientContextAware {

    protected final BillingServiceProvider parentProvider;
    protected IBillingContext billingContext;
    protected IClientContext clientContext;

    public DelegatingBillingServiceProvider(DelegatingBillingServiceProvider parentProvider) {
        this.parentProvider = parentProvider;
    }

    @Override
    public void setBillingContext(IBillingContext billingContext) {
        acceptBillingContext(billingContext);
    }

    public void acceptBillingContext(IBillingContext billingContext) {
        this.billingContext = billingContext;
        if (parentProvider instanceof BillingContextAware) {
            ((BillingContextAware) parentProvider).setBillingContext(billingContext);
        }
    }

    @Override
    public void acceptClientContext(IClientContext clientContext) {
        this.clientContext = clientContext;
        if (parentProvider instanceof IClientContextAware) {
            ((IClientContextAware) parentProvider).acceptClientContext(clientContext);
        }
    }

    @Override
    public String getProvider() {
        return parentProvider.getProvider();
    }

    @Override
    public void configure(Map<String, String> properties) {
        parentProvider.configure(properties);
    }
}

package com.solsalor.sdk.billing;

/**
 * Receives the billing context from BillingContextDependencyInjector.
 */
public interface BillingContextAware {

	void setBillingContext(IBillingContext context);
}

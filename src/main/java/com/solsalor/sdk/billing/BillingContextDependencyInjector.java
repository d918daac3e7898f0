package com.solsalor.sdk.billing;

import com.solsalor.shared.DependencyInjector;

/**
 * Gives the billing context to any subject that implements BillingContextAware and leaves other
 * objects untouched.
 */
public class BillingContextDependencyInjector implements DependencyInjector {

	private final IBillingContext billingContext;

	public BillingContextDependencyInjector(IBillingContext billingContext) {
		this.billingContext = billingContext;
	}

	@Override
	public void accept(Object subjectOfInjection) {
		if (subjectOfInjection instanceof BillingContextAware) {
			((BillingContextAware) subjectOfInjection).setBillingContext(billingContext);
		}
	}
}

/*
 * Abstract base for client action executors that need billing state: it keeps the billing context
 * passed to setBillingContext for subclasses to use.
 */
package com.solsalor.sdk.action;

import com.solsalor.client.flow.ClientActionExecutor;
import com.solsalor.sdk.billing.BillingContextAware;
import com.solsalor.sdk.billing.IBillingContext;

public abstract class BillingActionExecutor extends ClientActionExecutor implements BillingContextAware {
	/**
	 * Stays null until setBillingContext is called.
	 */
	protected IBillingContext billingContext;
	
	@Override
	public void setBillingContext(IBillingContext context) {
		this.billingContext = context;
	}
	
}

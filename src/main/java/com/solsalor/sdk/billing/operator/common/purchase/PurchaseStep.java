package com.solsalor.sdk.billing.operator.common.purchase;

/**
 * A step of the purchase flow that is run after a previous step has completed.
 */
public interface PurchaseStep {
	/**
	 * Executes the purchase flow for the implementation that it represents.
	 */
	void execute();
}

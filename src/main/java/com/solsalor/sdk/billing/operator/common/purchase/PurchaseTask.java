/*
 * Single-method contract for starting a purchase flow implementation.
 */
package com.solsalor.sdk.billing.operator.common.purchase;

public interface PurchaseTask {

	public void execute();
}

/*
 * Checked exception carrying the BillingError that explains a billing failure.
 */
package com.solsalor.client.spi.billing;

public class BillingServiceProviderException extends Exception {
	
	private static final long serialVersionUID = 5867214125981961155L;

	private final BillingError billingError;

	public BillingServiceProviderException(BillingError billingError) {
		super();
		this.billingError = billingError;
	}

	public BillingError getBillingError() {
		// A null error, such as the one UserCancelledException passes, yields a new ERROR instance
		// with the same text as BillingError.error(), never that shared instance.
		return billingError != null ? billingError : new BillingError(BillingError.ResponseType.ERROR, "Unspecified Error");
	}

}

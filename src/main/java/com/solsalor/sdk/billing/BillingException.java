package com.solsalor.sdk.billing;

/**
 * The billing service could not be set up.
 */
public class BillingException extends Exception {

	private static final long serialVersionUID = 3185329637016316374L;

	public BillingException(String message, Throwable cause) {
		super(message, cause);
	}
}

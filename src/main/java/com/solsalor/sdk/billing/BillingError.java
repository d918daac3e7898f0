package com.solsalor.sdk.billing;

/**
 * An error that a billing call reports to its caller.
 */
public interface BillingError {

	ResponseType getResponseType();

	String getDescription();

	/**
	 * The same constants as the SPI's BillingError.ResponseType, so one maps to the other by name.
	 */
	public static enum ResponseType {
		ABORT_DURING_PURCHASE_CALL,
		BILLING_UNAVAILABLE,
		SIM_ERROR,
		ITEM_UNAVAILABLE,
		ITEM_ALREADY_OWNED,
		ITEM_NOT_OWNED,
		DEVELOPER_ERROR,
		REQUEST_FAILED,
		ERROR
	}
}

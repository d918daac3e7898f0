package com.solsalor.sdk.billing.result;

import com.solsalor.sdk.billing.BillingError;

/**
 * A billing provider's error as the caller of the billing service sees it.
 */
public class BillingErrorResult implements BillingError {

	private final com.solsalor.client.spi.billing.BillingError error;

	public BillingErrorResult(com.solsalor.client.spi.billing.BillingError error) {
		this.error = error;
	}

	@Override
	public ResponseType getResponseType() {
		return ResponseType.valueOf(error.getResponseType().name());
	}

	@Override
	public String getDescription() {
		return error.getDescription();
	}

	@Override
	public String toString() {
		return error.toString();
	}
}

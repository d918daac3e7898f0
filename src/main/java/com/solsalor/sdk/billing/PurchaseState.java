package com.solsalor.sdk.billing;

/**
 * State of a purchase as the caller sees it; the same constants as the SPI's PurchaseState.
 */
public enum PurchaseState {
	PURCHASED,
	CANCELED,
	REFUNDED,
	EXPIRED,
	/**
	 * The payment is not confirmed yet.
	 */
	PENDING
}

package com.solsalor.sdk.billing;

/**
 * The kinds of item the billing service sells; the same constants as the SPI's ItemType.
 */
public enum ItemType {
	IN_APP,
	SUBSCRIPTION
}

package com.solsalor.shared.spi.billing;

public enum PurchaseState {

	/**
	 * Purchase has been purchased by the user, otherwise known as "success".
	 */
	PURCHASED,
	/**
	 * Purchase has been cancelled by the user.
	 */
	CANCELED,
	/**
	 * Purchase has been refunded.
	 */
	REFUNDED,
    /**
     * The subscription has expired.
     */
    EXPIRED,
    /**
     * The payment is not confirmed yet.
     */
    PENDING;

	/**
	 * Returns the PurchaseState for the given value. If it can't be found, the state will default to {@link PurchaseState#CANCELED}.
	 * 
	 * @return the PurchaseState.
	 */
	public static PurchaseState valueOf(int value) {
        // Lookup is by ordinal, so the order of constants is part of the contract. For example, 1
        // gives CANCELED, and 7 or -1 also give CANCELED.
        PurchaseState[] purchaseStates = values();
		return (value < 0 || value >= purchaseStates.length) ? CANCELED : purchaseStates[value];
	}

}

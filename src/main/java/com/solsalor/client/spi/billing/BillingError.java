/*
 * Describes a billing failure as a ResponseType category plus an optional human-readable
 * description, and hands out prebuilt instances for the common cases. The no-argument factory
 * methods return shared static instances, while error(String) and requestFailed(String) build a
 * new one on each call with the caller's text. Both fields are final and set only in the
 * constructor, so a shared instance carries no state from one failure to the next.
 */
package com.solsalor.client.spi.billing;

import com.solsalor.shared.spi.billing.ItemType;

public class BillingError {

	/**
	 * Prebuilt instances returned by the factory methods below; each factory call hands back this
	 * same object rather than a new one.
	 */
	private static BillingError BILLING_UNAVAILABLE_FOR_IN_APP_ITEMS = new BillingError(ResponseType.BILLING_UNAVAILABLE, "Billing is not available for in-app items");
	private static BillingError BILLING_UNAVAILABLE_FOR_SUBSCRIPTIONS = new BillingError(ResponseType.BILLING_UNAVAILABLE, "Billing is not available for subscriptions");
	private static BillingError BILLING_UNAVAILABLE = new BillingError(ResponseType.BILLING_UNAVAILABLE);
	private static BillingError ERROR = new BillingError(ResponseType.ERROR, "Unspecified Error");
	private static BillingError ITEM_UNAVAILABLE = new BillingError(ResponseType.ITEM_UNAVAILABLE, "Item Unavailable");
	private static BillingError DEVELOPER_ERROR = new BillingError(ResponseType.DEVELOPER_ERROR, "Developer Error");
	private static BillingError ITEM_ALREADY_OWNED = new BillingError(ResponseType.ITEM_ALREADY_OWNED, "Item already owned");
	private static BillingError ITEM_NOT_OWNED = new BillingError(ResponseType.ITEM_NOT_OWNED, "Item not owned");
	private static BillingError SIM_ERROR = new BillingError(ResponseType.SIM_ERROR, "No SIM card");
	private static BillingError ABORT_PURCHASE = new BillingError(ResponseType.ABORT_DURING_PURCHASE_CALL, "Purchase flow aborted.");
	
	/**
	 * Returns the instance built without a description, so getDescription() yields null and
	 * toString() prints {BILLING_UNAVAILABLE: null}.
	 */
	public static BillingError billingUnavailable() {
		return BILLING_UNAVAILABLE;
	}
	
	public static BillingError billingUnavailable(ItemType itemType) {
		final BillingError e;
		// Only IN_APP and SUBSCRIPTION get a type-specific message; any other ItemType value takes
		// the default branch and gets the description-less instance.
		switch (itemType) {
		case IN_APP:
			e = BILLING_UNAVAILABLE_FOR_IN_APP_ITEMS;
			break;
		case SUBSCRIPTION:
			e = BILLING_UNAVAILABLE_FOR_SUBSCRIPTIONS;
			break;
		default:
			e = BILLING_UNAVAILABLE;
			break;
		}
		return e;
	}
	
	public static BillingError error() {
		return ERROR;
	}
	
	public static BillingError itemUnavailable() {
		return ITEM_UNAVAILABLE;
	}
	
	public static BillingError developerError() {
		return DEVELOPER_ERROR;
	}
	
	public static BillingError itemAlreadyOwned() {
		return ITEM_ALREADY_OWNED;
	}
	
	public static BillingError itemNotOwned() {
		return ITEM_NOT_OWNED;
	}
	
	public static BillingError simError() {
		return SIM_ERROR;
	}
	
	public static BillingError abortPurchase() {
		return ABORT_PURCHASE;
	}
	
	/**
	 * Builds a fresh instance so the caller's description is kept, unlike the shared no-argument
	 * error() instance.
	 */
	public static BillingError error(String description) {
		return new BillingError(ResponseType.ERROR, description);
	}
	
	public static BillingError requestFailed(String description) {
		return new BillingError(ResponseType.REQUEST_FAILED, description);
	}
	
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
	
	private final ResponseType responseType;
	
	private final String description;
	
	/**
	 * Delegates with a null description, which getDescription() then returns as is.
	 */
	public BillingError(ResponseType responseType) {
		this(responseType, null);
	}
	
	public BillingError(ResponseType responseType, String description) {
		super();
		this.responseType = responseType;
		this.description = description;
	}
	
	public ResponseType getResponseType() {
		return responseType;
	}
	
	public String getDescription() {
		return description;
	}

	/**
	 * Renders as {TYPE: description}, for example {ITEM_NOT_OWNED: Item not owned}.
	 */
	@Override
	public String toString() {
		return "{" + responseType + ": " + description + "}";
	}
}

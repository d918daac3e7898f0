/*
 * Turns a store response code into either a normal return for success or a thrown
 * BillingServiceProviderException carrying the matching shared BillingError. The Bundle overload
 * reads RESPONSE_CODE and delegates to the int overload.
 */
package com.solsalor.client.spi.billing.googleplay;

import android.os.Bundle;
import android.util.Log;

import com.solsalor.client.spi.billing.BillingError;
import com.solsalor.client.spi.billing.BillingServiceProviderException;

public class ResponseMapper {
		
	/**
	 * Public, while the other codes are private; the switch has no case for it, so -1 falls to the
	 * default branch and maps to a generic ERROR.
	 */
	public static final int BILLING_RESPONSE_UNKNOWN = -1;
	private static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	private static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
	private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	private static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	private static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
	private static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	private static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	private static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	
	public void mapResponse(Bundle bundle) throws BillingServiceProviderException {
		int responseCode = getResponseCode(bundle);
		mapResponse(responseCode);
	}

	public void mapResponse(int responseCode) throws BillingServiceProviderException {
		
		BillingError billingError;
		switch (responseCode) {
		case BILLING_RESPONSE_RESULT_OK:
			return;
		// A user cancel becomes ABORT_DURING_PURCHASE_CALL inside a plain
		// BillingServiceProviderException, not a UserCancelledException.
		case BILLING_RESPONSE_RESULT_USER_CANCELED:
			billingError = BillingError.abortPurchase();
			break;
		// Codes 2 and 3 both map to the description-less BILLING_UNAVAILABLE, so the thrown error
		// does not tell them apart.
		case BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE:
			billingError = BillingError.billingUnavailable();
			break;
		case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
			billingError = BillingError.billingUnavailable();
			break;
		case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
			billingError = BillingError.itemUnavailable();
			break;
		case BILLING_RESPONSE_RESULT_DEVELOPER_ERROR:
			billingError = BillingError.developerError();
			break;
		case BILLING_RESPONSE_RESULT_ERROR:
			billingError = BillingError.error();
			break;
		case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
			billingError = BillingError.itemAlreadyOwned();
			break;
		case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
			billingError = BillingError.itemNotOwned();
			break;
		default:
			billingError = BillingError.error();
			break;
		}
		// Prints "null" as the description for BILLING_UNAVAILABLE, which has none.
		Log.d(getClass().getSimpleName(), "Mapped error response: "+billingError.getResponseType().name()+": "+billingError.getDescription());
		throw new BillingServiceProviderException(billingError);
	}

	private int getResponseCode(Bundle bundle) {
		// Bundle.getInt returns 0 when the key is absent, so a Bundle without RESPONSE_CODE maps
		// to success and mapResponse returns without throwing.
		return bundle.getInt("RESPONSE_CODE");
	}

}

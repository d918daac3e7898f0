package com.calraren.vending.billing.googleplay;

import com.solsalor.sdk.billing.BillingError;

/**
 * Turns the billing SDK's errors into In-app Billing v3 response codes (the inverse of the
 * client's googleplay.ResponseMapper).
 */
public class ErrorConverter {
    private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    private static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    private static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    private static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    private static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    public static int toGooglePlayIABError(final BillingError billingError) {
        switch (billingError.getResponseType()) {
            case ABORT_DURING_PURCHASE_CALL:
                return BILLING_RESPONSE_RESULT_USER_CANCELED;
            case BILLING_UNAVAILABLE:
            case SIM_ERROR:
                return BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
            case ITEM_UNAVAILABLE:
                return BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE;
            case DEVELOPER_ERROR:
                return BILLING_RESPONSE_RESULT_DEVELOPER_ERROR;
            case ITEM_ALREADY_OWNED:
                return BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED;
            case ITEM_NOT_OWNED:
                return BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
            default:
                // REQUEST_FAILED and ERROR
                return BILLING_RESPONSE_RESULT_ERROR;
        }
    }
}

package com.solsalor.sdk.billing.operator.common.request;

import com.solsalor.client.spi.billing.BillingError;

/**
 * Maps billing errors to the result codes of an operator purchase flow and back. The codes follow
 * the in-app billing response codes (see ResponseMapper); 8 stands for a pending purchase here.
 */
public class OperatorErrorMapper {

    static final int USER_CANCELED = 1;
    static final int BILLING_UNAVAILABLE = 3;
    static final int ITEM_UNAVAILABLE = 4;
    static final int DEVELOPER_ERROR = 5;
    static final int ERROR = 6;
    static final int ITEM_ALREADY_OWNED = 7;
    static final int PENDING = 8;

    public static int toResultCode(BillingError billingError) {
        switch (billingError.getResponseType()) {
            case ABORT_DURING_PURCHASE_CALL:
                return USER_CANCELED;
            case BILLING_UNAVAILABLE:
            case SIM_ERROR:
                return BILLING_UNAVAILABLE;
            case ITEM_UNAVAILABLE:
                return ITEM_UNAVAILABLE;
            case DEVELOPER_ERROR:
                return DEVELOPER_ERROR;
            case ITEM_ALREADY_OWNED:
                return ITEM_ALREADY_OWNED;
            default:
                return ERROR;
        }
    }

    public static BillingError toBillingError(int resultCode) {
        switch (resultCode) {
            case USER_CANCELED:
                return BillingError.abortPurchase();
            case BILLING_UNAVAILABLE:
                return BillingError.billingUnavailable();
            case ITEM_UNAVAILABLE:
                return BillingError.itemUnavailable();
            case DEVELOPER_ERROR:
                return BillingError.developerError();
            case ITEM_ALREADY_OWNED:
                return BillingError.itemAlreadyOwned();
            case PENDING:
                return BillingError.requestFailed("the purchase is not confirmed yet");
            default:
                return BillingError.error();
        }
    }
}

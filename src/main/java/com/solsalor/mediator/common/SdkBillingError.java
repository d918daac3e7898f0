/*
 * Immutable BillingError that pairs a response type with a description. billingUnavailable sets an
 * empty description, and error carries the description the caller supplies.
 */
package com.solsalor.mediator.common;

import com.solsalor.sdk.billing.BillingError;

public class SdkBillingError implements BillingError {

    final private ResponseType responseType;
    
    final private String description;

    public static BillingError billingUnavailable() {
        return new SdkBillingError(ResponseType.BILLING_UNAVAILABLE, "");
    }
    
    public static BillingError error(String description) {
        return new SdkBillingError(ResponseType.ERROR, description);
    }
    
    /**
     * Accepts any ResponseType, not only the two that the factories use.
     */
    public SdkBillingError(ResponseType responseType, String description) {
        this.responseType = responseType;
        this.description = description;
    }
    
    @Override
    public ResponseType getResponseType() {
        return responseType;
    }

    @Override
    public String getDescription() {
        return description;
    }

}

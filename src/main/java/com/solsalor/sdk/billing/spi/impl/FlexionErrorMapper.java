package com.solsalor.sdk.billing.spi.impl;

import com.solsalor.sdk.billing.BillingError;
import com.solsalor.sdk.billing.result.BillingErrorResult;

/**
 * Turns a billing provider's error into the error that the caller of the billing service gets.
 */
public class FlexionErrorMapper {

    public BillingError map(com.solsalor.client.spi.billing.BillingError error) {
        return new BillingErrorResult(error);
    }
}

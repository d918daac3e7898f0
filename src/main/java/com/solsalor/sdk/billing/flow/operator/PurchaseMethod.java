package com.solsalor.sdk.billing.flow.operator;

/**
 * The PurchaseMethod identifies a purchase method (SMS or HTTP).
 * 
 */
public enum PurchaseMethod {

    /**
     * Encoded by name(), so renaming a constant breaks valueOf on decode.
     */
    SMS,

    HTTP;

}

/*
 * Purchase outcome codes keyed by ordinal; from maps any id of six or more to UNKNOWN.
 */
package com.solsalor.sdk.billing.flow.operator.client;

public enum PurchaseResult {
    UNKNOWN, SUCCESS, INTERNAL_ERROR, UNKNOWN_CUSTOMER, SPEND_LIMIT_REACHED, OUT_OF_CREDIT;

    static PurchaseResult from(int id) {
        return id >= values().length ? UNKNOWN : values()[id];
    }
}

/*
 * Enum pairing each constant with a header field name string, which getFieldName returns
 * unchanged.
 */
package com.solsalor.shared.communication;

public enum ProductHttpHeader {
    X_ACC_PRODUCT_VERSION("X-ACC-ANDROID-WRAPPER-CLIENT-VERSION"),
    X_ACC_PRODUCT_TYPE("X-ACC-PRODUCT-TYPE");

    private String fieldName;

    ProductHttpHeader(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }
}

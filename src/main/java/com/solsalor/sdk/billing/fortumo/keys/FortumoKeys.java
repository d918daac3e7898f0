package com.solsalor.sdk.billing.fortumo.keys;

public class FortumoKeys {

    // service credential keys
    public static final String SERVICE_ID_KEY = "serviceId";
    public static final String SERVICE_SECRET_KEY = "serviceSecret";
    /**
     * This is the name of the provider (fortumo).
     */
    public static final String PROVIDER_NAME = "fortumo";
    /**
     * This is the purchase status key inside the purchase result properties.
     */
    public static final String PURCHASE_STATUS_KEY = "purchaseStatus";
    /**
     * This is the status for success purchase.
     */
    public static final String STATUS_OK = "ok";
    /**
     * This is the status for pending purchase.
     */
    public static final String STATUS_PENDING = "pending";
    /**
     * This is the status for failed purchase.
     */
    public static final String STATUS_FAILED = "failed";
}

/*
 * Holds one constant: the permission name string for payment broadcasts.
 */
package com.solsalor.sdk.billing.fortumo;

public final class FortumoPermissions {
    public static final String BROADCAST_PERMISSION = "com.solsalor.sdk.billing.fortumo.PAYMENT_BROADCAST_PERMISSION";
}

/*
 * Holds the outcome of a Fortumo payment: purchase ticket id, billing status, item type and
 * purchase reference. It is built either from the extras of a returned intent or from an mp
 * PaymentResponse. The ticket id is parsed from the product name, which FortumoPurchaseFlow sets
 * to the ticket id as a string.
 */
package com.solsalor.sdk.billing.fortumo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.solsalor.shared.spi.billing.ItemType;
import com.solsalor.util.StringUtil;

import mp.PaymentResponse;

class FortumoPaymentResult {

    /**
     * Extra keys of the returned intent; this class reads only PRODUCT_NAME and BILLING_STATUS.
     */
    public static final String SERVICE_ID = "service_id";
    public static final String CREDIT_NAME = "credit_name";
    public static final String PRODUCT_NAME = "product_name";
    public static final String PRICE_CURRENCY = "price_currency";
    public static final String PRICE_AMOUNT = "price_amount";
    public static final String MESSAGE_ID = "message_id";
    public static final String USER_ID = "user_id";
    public static final String BILLING_STATUS = "billing_status";
    public static final String PAYMENT_CODE = "payment_code";
    public static final String CREDIT_AMOUNT = "credit_amount";

    private final int purchaseTicketId;
    private final int billingStatus;
    private final ItemType itemType;
    private final String purchaseRef;

    FortumoPaymentResult( Intent returnIntent, ItemType itemType, String purchaseRef ) {
        Bundle extras = returnIntent.getExtras();
        // Throws NumberFormatException if the product name is missing or not an integer, and
        // NullPointerException if the intent has no extras. The PaymentResponse constructor
        // handles the first case differently.
        purchaseTicketId = Integer.valueOf( extras.getString( PRODUCT_NAME ) );
        billingStatus = extras.getInt( BILLING_STATUS );
        this.itemType = itemType;
        this.purchaseRef = purchaseRef;
    }

    FortumoPaymentResult( PaymentResponse paymentResponse, ItemType itemType, String purchaseRef ) {
        // -1 marks a product name that could not be parsed. The failure is logged and the result
        // is still built, so a name of 42 gives 42 and a non-numeric name gives -1.
        int _purchaseTicketId = -1;
        try {
            _purchaseTicketId = Integer.valueOf( paymentResponse.getProductName() );
        } catch ( NumberFormatException e ) {
            Log.d( getClass().getSimpleName(),
                    "failed to retrieve purchaseTicketId from " + paymentResponse.getProductName() );
        }
        purchaseTicketId = _purchaseTicketId;
        billingStatus = paymentResponse.getBillingStatus();
        this.itemType = itemType;
        this.purchaseRef = purchaseRef;
    }

    private double parseAmount( String amount ) {
        double parsedAmount = 0;
        if ( !StringUtil.isBlank( amount ) ) {
            try {
                parsedAmount = Double.parseDouble( amount );
            } catch ( NumberFormatException e ) {
                Log.d( getClass().getSimpleName(), "failed to parse string value to double '" + amount + "'" );
            }
        }
        return parsedAmount;
    }

    public int getPurchaseTicketId() {
        return purchaseTicketId;
    }

    public int getBillingStatus() {
        return billingStatus;
    }

    public String getPurchaseRef() {
        return purchaseRef;
    }

    public ItemType getItemType() {
        return itemType;
    }
}

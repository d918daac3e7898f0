package com.solsalor.shared.spi.billing;

import java.util.Date;

/**
 * A purchase as a billing provider reports it, with its state.
 */
public class Purchase {

    private final ItemType itemType;
    private final String orderId;
    private final String itemId;
    private final Date purchaseTime;
    private final PurchaseState state;
    private final String developerPayload;
    private final String token;
    /**
     * The billing provider that made the purchase.
     */
    private final String provider;

    public Purchase(ItemType itemType, String orderId, String itemId, Date purchaseTime, PurchaseState state, String developerPayload, String token, String provider) {
        this.itemType = itemType;
        this.orderId = orderId;
        this.itemId = itemId;
        this.purchaseTime = purchaseTime;
        this.state = state;
        this.developerPayload = developerPayload;
        this.token = token;
        this.provider = provider;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getItemId() {
        return itemId;
    }

    public Date getPurchaseTime() {
        return purchaseTime;
    }

    public PurchaseState getState() {
        return state;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }
}

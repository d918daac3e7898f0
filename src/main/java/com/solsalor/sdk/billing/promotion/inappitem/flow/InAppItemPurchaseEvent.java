package com.solsalor.sdk.billing.promotion.inappitem.flow;

import com.solsalor.shared.sunshine.event.Event;

/**
 * How the purchase of the promotion item ended.
 */
public enum InAppItemPurchaseEvent implements Event {

    PURCHASE_SUCCESS("purchaseSuccess"),
    PURCHASE_FAILED("purchaseFailed");

    private final String id;

    private InAppItemPurchaseEvent(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }
}

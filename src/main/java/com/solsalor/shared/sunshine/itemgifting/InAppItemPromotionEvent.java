/*
 * Enumerates three item-promotion outcomes as Event constants, each carrying a fixed string id
 * that getId returns.
 */
package com.solsalor.shared.sunshine.itemgifting;

import com.solsalor.shared.sunshine.event.Event;

public enum InAppItemPromotionEvent implements Event {

    NO_FREE_ITEM("noFreeItem"),
    FREE_ITEM_AVAILABLE("freeItemAvailable"),
    OK("ok");

    private String id;

    private InAppItemPromotionEvent(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }
}

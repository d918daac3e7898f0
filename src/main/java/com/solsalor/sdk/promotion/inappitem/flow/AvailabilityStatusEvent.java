/*
 * Event that wraps a raw availability status string. Its id is that string, so flow transitions
 * match on the status value itself.
 */
package com.solsalor.sdk.promotion.inappitem.flow;

import com.solsalor.shared.sunshine.event.Event;

class AvailabilityStatusEvent implements Event {
    /**
     * The state that raised the event; this class stores it but never reads it.
     */
    final CheckAvailabilityState owner;
    final String status;

    AvailabilityStatusEvent(CheckAvailabilityState owner, String status) {
        this.owner = owner;
        this.status = status;
    }

    /* (non-Javadoc)
     * @see com.solsalor.shared.sunshine.event.Event#getId()
     */
    @Override
    public String getId() {
        return status;
    }
}

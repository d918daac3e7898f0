/*
 * Defines the freemium wrapper flow's events. DUMMY, with the id dummy, is the only one. parse
 * matches constant names such as DUMMY, not ids.
 */
package com.solsalor.sdk.wrapper.flow;

import com.solsalor.shared.sunshine.event.Event;

public enum FreemiumWrapperEvent implements Event {
    DUMMY("dummy");

    private String id;


    private FreemiumWrapperEvent(String id) {
        this.id = id;
    }

    public static FreemiumWrapperEvent parse(String id) {
        return FreemiumWrapperEvent.valueOf(FreemiumWrapperEvent.class, id);
    }

    public static FreemiumWrapperEvent[] getAll() {
        return FreemiumWrapperEvent.values().clone();
    }

    @Override
    public String getId() {
        return id;
    }
}

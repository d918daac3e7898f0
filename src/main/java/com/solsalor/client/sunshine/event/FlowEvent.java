/*
 * Names the flow-level events, each with a string id. DefaultFlowService sends AUTO_START, PAUSE
 * and RESUME while it switches between flows.
 */
package com.solsalor.client.sunshine.event;

import com.solsalor.shared.sunshine.event.Event;

public enum FlowEvent implements Event {

    AUTO_START("autoStart"),

    START_FROM_UI("startFromMenu"),

    PAUSE("pauseFlow"),

    RESUME("resumeFlow");

    private String id;

    private FlowEvent(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

}

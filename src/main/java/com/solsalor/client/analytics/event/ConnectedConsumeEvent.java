/*
 * Consume event whose name joins a fixed prefix with its state, so SUCCESS gives
 * connectedConsumeSuccess. The only parameter is the purchase token.
 */
package com.solsalor.client.analytics.event;

import java.util.HashMap;
import java.util.Map;

public class ConnectedConsumeEvent extends BaseEvent
{

    private final String purchaseToken;
    private final State state;

    public ConnectedConsumeEvent(final String purchaseToken, State state)
    {
        this.purchaseToken = purchaseToken;
        this.state = state;
    }

    @Override
    Map<String, String> getEventParameters()
    {
        final Map<String, String> params = new HashMap<String, String>();
        params.put(PURCHASE_TOKEN, this.purchaseToken);
        return params;
    }

    @Override
    public String getName()
    {
        // state must be non-null here, because its label is read directly.
        return "connectedConsume" + state.name;
    }

    public enum State
    {
        STARTED("Started"),
        SUCCESS("Success"), 
        FAILED("Failed");

        /**
         * Suffix added to the event name. It is separate from the enum constant's name().
         */
        private String name;

        private State(String name)
        {
            this.name = name;
        }
    }
}

/*
 * Event named isBillingSupported that records an item type and whether billing was supported for
 * it.
 */
package com.solsalor.client.analytics.event;

import java.util.HashMap;
import java.util.Map;

public class IsBillingSupportedEvent extends BaseEvent
{
    
    private final String itemType;
    /**
     * A primitive, so unlike itemType it can never be null.
     */
    private final boolean billingSupported;
    
    public IsBillingSupportedEvent(final String itemType, final boolean billingSupported)
    {
        this.itemType = itemType;
        this.billingSupported = billingSupported;
    }

    @Override
    Map<String, String> getEventParameters()
    {
        final Map<String, String> params = new HashMap<String, String>();
        params.put(ITEM_TYPE, itemType);
        // The boolean becomes the text true or false, because all parameters are strings.
        params.put(BILLING_SUPPORTED, String.valueOf(billingSupported));
        return params;
    }

    @Override
    public String getName()
    {
        return "isBillingSupported";
    }
}

/*
 * Event named launchPurchaseFlow that records the item id, item type and payload under the shared
 * base keys. Each value is stored unchanged, null included.
 */
package com.solsalor.client.analytics.event;

import java.util.HashMap;
import java.util.Map;

public class LaunchPurchaseFlowEvent extends BaseEvent
{
    
    private final String itemId;
    private final String itemType;
    private final String payload;
    
    public LaunchPurchaseFlowEvent(final String itemId, final String itemType, final String payload)
    {
        this.itemId = itemId;
        this.itemType = itemType;
        this.payload = payload;
    }

    @Override
    Map<String, String> getEventParameters()
    {
        final Map<String, String> params = new HashMap<String, String>();
        params.put(ITEM_ID, itemId);
        params.put(ITEM_TYPE, itemType);
        // The payload reaches providers as it is, with no truncation or escaping.
        params.put(PAYLOAD, payload);
        return params;
    }

    @Override
    public String getName()
    {
        return "launchPurchaseFlow";
    }

}

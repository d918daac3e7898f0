/*
 * Event named getItemDetails with one parameter, itemType, stored as given even if null. No
 * context is passed to the base, so the product fields stay empty until they are set.
 */
package com.solsalor.client.analytics.event;

import java.util.HashMap;
import java.util.Map;

public class GetItemDetailsEvent extends BaseEvent
{
    private final String itemType;

    public GetItemDetailsEvent(final String itemType)
    {
        this.itemType = itemType;
    }

    @Override
    Map<String, String> getEventParameters()
    {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("itemType", itemType);
        return params;
    }

    @Override
    public String getName()
    {
        return "getItemDetails";
    }
}

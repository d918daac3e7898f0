/*
 * Event named getPurchases whose only parameter is the item type, under the shared ITEM_TYPE key.
 * The no-argument base constructor leaves the product fields empty unless they are set.
 */
package com.solsalor.client.analytics.event;

import java.util.HashMap;
import java.util.Map;

public class GetPurchasesEvent extends BaseEvent
{
    private final String itemType;


    public GetPurchasesEvent(final String itemType)
    {
        this.itemType = itemType;
    }

    @Override
    Map<String, String> getEventParameters()
    {
        final Map<String, String> params = new HashMap<String, String>();
        params.put(ITEM_TYPE, itemType);
        return params;
    }

    @Override
    public String getName()
    {
        return "getPurchases";
    }
}

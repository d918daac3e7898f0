/*
 * Event named missingItems that reports which developer item ids a request lacked, for a consumer,
 * channel and item type. The request time is captured when the event is constructed, not when its
 * parameters are read.
 */
package com.solsalor.client.analytics.event;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MissingItemsEvent extends BaseEvent
{
    private final String consumerId;
    private final int channelId;
    private final Set<String> missingDeveloperItemIds;
    private final String itemType;
    private final Date requestTime;

    public MissingItemsEvent(final String consumerId, final int channelId,
            final Set<String> missingDeveloperItemIds, final String itemType)
    {
        this.consumerId = consumerId;
        this.channelId = channelId;
        // A null id set becomes an empty one, so the parameter is [] rather than a
        // NullPointerException later.
        this.missingDeveloperItemIds = missingDeveloperItemIds == null ? Collections.<String>emptySet() : missingDeveloperItemIds;
        this.itemType = itemType;
        this.requestTime = new Date();
    }

    @Override
    Map<String, String> getEventParameters()
    {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("consumerId", consumerId);
        params.put("channelId", String.valueOf(channelId));
        // Uses the set's toString, so ids a and b give [a, b], in the set's own iteration order.
        params.put("missingDeveloperItemIds", missingDeveloperItemIds.toString());
        params.put("itemType", itemType);
        params.put("requestTime", getSimpleDateFormat(requestTime));
        return params;
    }

    @Override
    public String getName()
    {
        return "missingItems";
    }
}

/*
 * Records an offline consume attempt for one item and purchase token. The outcome is carried only
 * by the name, not by any parameter.
 */
package com.solsalor.client.analytics.event;

import java.util.HashMap;
import java.util.Map;

public class OfflineConsumeEvent extends BaseEvent
{
    private final String itemType;
    private final String itemId;
    private final String purchaseToken;
    private final boolean success;

    public OfflineConsumeEvent(final String itemType, final String itemId, final String purchaseToken, final boolean success)
    {
        this.itemType = itemType;
        this.itemId = itemId;
        this.purchaseToken = purchaseToken;
        this.success = success;
    }

    @Override
    Map<String, String> getEventParameters()
    {
        final Map<String, String> params = new HashMap<String, String>();
        params.put(ITEM_TYPE, this.itemType);
        params.put(ITEM_ID, this.itemId);
        params.put(PURCHASE_TOKEN, this.purchaseToken);
        return params;
    }

    @Override
    public String getName()
    {
        // true gives offlineConsumeSuccess and false gives offlineConsumeFailed, so providers see
        // the two outcomes as separate events.
        return success ? "offlineConsumeSuccess" : "offlineConsumeFailed";
    }

}

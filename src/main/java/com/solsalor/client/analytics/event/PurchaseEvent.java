/*
 * Purchase event built through FlexionAnalyticsEvent, so it carries product fields from the
 * registry context and keeps the default SKIP priority. The state, ids, token and type are stored
 * as given.
 */
package com.solsalor.client.analytics.event;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PurchaseEvent extends FlexionAnalyticsEvent
{
    private final String state;
    private final String itemId;
    private final String orderId;
    private final String token;
    private final String itemType;
    private final Date purchaseTime;

    public PurchaseEvent(String state, String itemId, String orderId, String token, String itemType, Date purchaseTime)
    {
        this.state = state;
        this.itemId = itemId;
        this.orderId = orderId;
        this.token = token;
        this.itemType = itemType;
        this.purchaseTime = purchaseTime;
    }

    @Override
    Map<String, String> getEventParameters()
    {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("state", this.state);
        params.put("itemId", this.itemId);
        params.put("orderId", this.orderId);
        params.put("token", this.token);
        params.put(ITEM_TYPE, this.itemType);
        // Uses the device's default time zone. A null purchaseTime is replaced by the moment the
        // parameters are built.
        params.put("purchaseTime", getSimpleDateFormat(this.purchaseTime));
        return params;
    }

    @Override
    public String getName()
    {
        return "purchase";
    }

}

/*
 * High-priority purchase record. It gets productType and productVersion from the registry context
 * through FlexionAnalyticsEvent. It builds its eleven purchase fields plus a UTC timestamp into
 * its parameter map.
 */
package com.solsalor.client.analytics.event;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DetailedPurchaseEvent extends FlexionAnalyticsEvent
{
    private final Date purchaseTime;
    private final String purchaseState;
    private final String channelId;
    private final String providerId;
    private final String country;
    private final String consumerId;
    private final String itemId;
    private final String price;
    private final String currency;
    private final String clientVersion;
    private final String orderId;

    /**
     * The parameter order differs from the field order: purchaseState comes after currency. price
     * and currency are strings and are stored unparsed.
     */
    public DetailedPurchaseEvent(Date purchaseTime, String channelId, String providerId, String country, String consumerId,
            String itemId,
            String price, String currency, String purchaseState, String clientVersion, String orderId)
    {
        this.purchaseTime = purchaseTime;
        this.channelId = channelId;
        this.providerId = providerId;
        this.country = country;
        this.consumerId = consumerId;
        this.itemId = itemId;
        this.price = price;
        this.currency = currency;
        this.purchaseState = purchaseState;
        this.clientVersion = clientVersion;
        this.orderId = orderId;
    }

    @Override
    public String getName()
    {
        return "detailedPurchase";
    }

    @Override
    Map<String, String> getEventParameters()
    {
        final Map<String, String> params = new HashMap<String, String>();
        // Formatted in the device's default time zone. A null purchaseTime becomes the time at
        // which the parameters are built.
        params.put("purchaseTime", getSimpleDateFormat(this.purchaseTime));
        // Not derived from purchaseTime. It is the current moment in UTC each time getParameters
        // runs, so two calls can give different values.
        params.put("purchaseTimeUTC", getCurrentTimeInUTC());
        params.put("channelId", this.channelId);
        params.put("providerId", this.providerId);
        params.put("country", this.country);
        params.put("consumerId", this.consumerId);
        params.put("itemId", this.itemId);
        params.put("price", this.price);
        params.put("currency", this.currency);
        params.put("purchaseState", this.purchaseState);
        params.put("clientVersion", this.clientVersion);
        params.put("orderId", this.orderId);
        return params;
    }

    @Override
    public Priority getPriority()
    {
        // Overrides the SKIP default, so the fas-priority parameter is HIGH.
        return Priority.HIGH;
    }
}

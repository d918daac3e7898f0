/*
 * Event named purchaseCanceled with no fields. Its only parameters are productType and
 * productVersion, which the base adds.
 */
package com.solsalor.client.analytics.event;

import java.util.HashMap;
import java.util.Map;

public class PurchaseCanceledEvent extends BaseEvent
{
    @Override
    Map<String, String> getEventParameters()
    {
        return new HashMap<String, String>();
    }

    @Override
    public String getName()
    {
        return "purchaseCanceled";
    }
}

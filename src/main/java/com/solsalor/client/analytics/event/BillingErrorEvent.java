/*
 * Event named billingError that carries the response type and description given at construction.
 * Either may be null and is stored as it is. It uses the no-argument base constructor, so
 * productType and productVersion stay empty unless they are set.
 */
package com.solsalor.client.analytics.event;

import java.util.HashMap;
import java.util.Map;

public class BillingErrorEvent extends BaseEvent
{
    private final String responseType;
    private final String description;

    public BillingErrorEvent(final String responseType, final String description)
    {
        this.responseType = responseType;
        this.description = description;
    }

    @Override
    public String getName()
    {
        return "billingError";
    }

    @Override
    Map<String, String> getEventParameters()
    {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("responseType", responseType);
        params.put("description", description);
        return params;
    }
}

/*
 * Base for events that carry a fas-priority parameter. The context for the product fields comes
 * from the registry singleton at construction.
 */
package com.solsalor.client.analytics.event;

import com.solsalor.shared.IRegistry;
import com.solsalor.shared.flow.Registry;

import java.util.Map;

public abstract class FlexionAnalyticsEvent extends BaseEvent
{
    private static final IRegistry REGISTRY = Registry.getInstance();
    public static final String FAS_PRIORITY = "fas-priority";

    public FlexionAnalyticsEvent()
    {
        super(REGISTRY.getContext());
    }

    @Override
    public Map<String, String> getParameters()
    {
        final Map<String, String> params = super.getParameters();
        // Added after BaseEvent's entries. DetailedPurchaseEvent gives fas-priority=HIGH, while
        // subclasses that don't override getPriority give SKIP.
        params.put(FAS_PRIORITY, getPriority().name());
        return params;
    }

    public Priority getPriority()
    {
        return Priority.SKIP;
    }

    public enum Priority
    {
        HIGH, LOW, SKIP;
    }

}

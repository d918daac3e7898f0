/*
 * Contract that FlexionAnalytics.log reads: a name plus string parameters.
 */
package com.solsalor.client.analytics.event;

import java.util.Map;

public interface Event
{
    public String getName();

    public Map<String, String> getParameters();
}

/*
 * Startup event whose base fields come from the given context. Its single parameter is an int
 * version under the GPS_VERSION key, written in decimal, so 123 gives 123.
 */
package com.solsalor.client.analytics.event;

import com.solsalor.shared.IContext;

import java.util.HashMap;
import java.util.Map;

public class StartupEvent extends BaseEvent
{

    private final int gmsVersion;

    public StartupEvent(IContext flexionRegistryContext, int gmsVersion)
    {
        super(flexionRegistryContext);
        this.gmsVersion = gmsVersion;
    }

    @Override
    public String getName()
    {
        return "startup";
    }

    @Override
    Map<String, String> getEventParameters()
    {
        final Map<String, String> params = new HashMap<String, String>();
        params.put(GPS_VERSION, Integer.valueOf(gmsVersion).toString());
        return params;
    }
}

/*
 * Sends each analytics call to every loaded provider. The constructor loads all services of type
 * analytics, drops those whose provider value is on a blacklist kept in client memory, then
 * initialises the rest. After that the set is fixed, and each public method loops over it. If
 * loading fails, the set is left empty, so every later call does nothing instead of dereferencing
 * null.
 */
package com.solsalor.client.analytics;

import android.content.Context;

import com.solsalor.client.analytics.event.Event;
import com.solsalor.client.core.DefaultClientContext;
import com.solsalor.client.core.IClientContext;
import com.solsalor.client.spi.ServiceLoader;
import com.solsalor.client.spi.ServiceLoadingException;
import com.solsalor.shared.IId;
import com.solsalor.shared.core.type.TranscodableHashMapValue;
import com.solsalor.shared.flow.TranscodableHashMap;
import com.solsalor.util.StringUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class FlexionAnalytics
{
    private static final String SERVICE_TYPE_ANALYTICS = "analytics";
    
    /**
     * Never null once the constructor returns: it holds either the filtered loaded set or an empty
     * one.
     */
    private Set<AnalyticsServiceProvider> analyticsServiceProviders = null;

    /**
     * Values of the stored blacklist map. A provider is removed when its getProvider() result
     * equals one of them.
     */
    private Collection<String> providerBlackList;

    public FlexionAnalytics(Context context, ServiceLoader serviceLoader)
    {
        try
        {
            IClientContext clientContext = DefaultClientContext.getInstance();
            // If memory holds no blacklist entry, the supplied default wraps
            // TranscodableHashMap.EMPTY, so the blacklist is empty and nothing is removed.
            TranscodableHashMap providerBlacklistMap = clientContext.getMemory().getTranscodableHashMapValue(IId.MAP_VALUE_ANALYTICS_PROVIDER_BLACKLIST, new TranscodableHashMapValue(IId.MAP_VALUE_ANALYTICS_PROVIDER_BLACKLIST, TranscodableHashMap.EMPTY)).getValue();
            providerBlackList = providerBlacklistMap.values();
            analyticsServiceProviders = serviceLoader.loadAll(SERVICE_TYPE_ANALYTICS);
    
            Iterator<AnalyticsServiceProvider> iterator = analyticsServiceProviders.iterator();
            while (iterator.hasNext())
            {
                AnalyticsServiceProvider providerInstance = iterator.next();
                if (providerBlackList.contains(providerInstance.getProvider()))
                {
                    // Removing through the iterator avoids a ConcurrentModificationException. The
                    // set returned by loadAll must support removal.
                    iterator.remove();
                }
            }

            // Runs after filtering, so blacklisted providers are never initialised.
            initialiseServices(context);
        }
        catch (ServiceLoadingException eServiceLoading)
        {
            analyticsServiceProviders = new HashSet<AnalyticsServiceProvider>();
            return;
        }
    }

    private void initialiseServices(Context context)
    {
        for (AnalyticsServiceProvider analyticsServiceProvider : analyticsServiceProviders)
        {
            try
            {
                // A provider whose initialise throws is not removed. It stays in the set and still
                // receives every later call.
                analyticsServiceProvider.initialise(context);
            }
            catch (AnalyticsServiceProviderException eAnalyticsServiceProvider)
            {
            }
        }
    }

    public void startSession(Context context)
    {
        for (AnalyticsServiceProvider analyticsServiceProvider : analyticsServiceProviders)
        {
            analyticsServiceProvider.startSession(context);
        }
    }

    public void endSession(Context context)
    {
        for (AnalyticsServiceProvider analyticsServiceProvider : analyticsServiceProviders)
        {
            analyticsServiceProvider.endSession(context);
        }
    }
    
    public void log(Event event)
    {
        String name = event.getName();
        Map<String, String> parameters = event.getParameters();
        // Events passed in here are always logged as untimed.
        logEvent(name, parameters, false);
    }

    public void logEvent(String name, Map<String, String> params, boolean timedEvent)
    {
        // A null or empty name is dropped for all providers. A null parameter map is replaced with
        // an empty one, so providers never receive null.
        if (!StringUtil.isEmpty(name))
        {
            if (params == null) 
            {
                params = new HashMap<String, String>();
            }

            for (AnalyticsServiceProvider analyticsServiceProvider : analyticsServiceProviders)
            {
                analyticsServiceProvider.logEvent(name, params, timedEvent);
            }
        }
    }
    
    public void logError(String errorId, String message, String errorClass)
    {
        for (AnalyticsServiceProvider analyticsServiceProvider : analyticsServiceProviders)
        {
            analyticsServiceProvider.logError(errorId, message, errorClass);
        }
    }

    public void endTimedEvent(String key)
    {
        for (AnalyticsServiceProvider analyticsServiceProvider : analyticsServiceProviders)
        {
            analyticsServiceProvider.endTimedEvent(key);
        }
    }
}

package com.solsalor.sdk.billing.spi.impl;

import com.solsalor.client.flow.IActionExecutorService;
import com.solsalor.client.spi.ServiceLoader;
import com.solsalor.client.sunshine.Session;
import com.solsalor.sdk.billing.cache.ISDKAvailabilityCache;
import com.solsalor.sdk.billing.cache.ISDKCache;
import com.solsalor.shared.IRegistry;

/**
 * What the billing providers are loaded, set up and chosen with.
 */
public class ServiceProviderContext {

    private final IRegistry registry;
    private final ServiceLoader serviceLoader;
    private final ISDKAvailabilityCache sdkAvailabilityCache;
    private final ISDKCache sdkCache;
    private final IActionExecutorService actionExecutorService;
    private final Session session;

    public ServiceProviderContext(IRegistry registry, ServiceLoader serviceLoader, ISDKAvailabilityCache sdkAvailabilityCache,
            ISDKCache sdkCache, IActionExecutorService actionExecutorService, Session session) {
        this.registry = registry;
        this.serviceLoader = serviceLoader;
        this.sdkAvailabilityCache = sdkAvailabilityCache;
        this.sdkCache = sdkCache;
        this.actionExecutorService = actionExecutorService;
        this.session = session;
    }

    public IRegistry getRegistry() {
        return registry;
    }

    public ServiceLoader getServiceLoader() {
        return serviceLoader;
    }

    public ISDKAvailabilityCache getSdkAvailabilityCache() {
        return sdkAvailabilityCache;
    }

    public ISDKCache getSdkCache() {
        return sdkCache;
    }

    public IActionExecutorService getActionExecutorService() {
        return actionExecutorService;
    }

    public Session getSession() {
        return session;
    }
}

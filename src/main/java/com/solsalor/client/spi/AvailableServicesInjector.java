/*
 * Hands the loader's full type-to-providers map to any object that implements
 * IAvailableServiceProvidersAware, and ignores every other object.
 */
package com.solsalor.client.spi;

import com.solsalor.sdk.billing.IAvailableServiceProvidersAware;
import com.solsalor.shared.DependencyInjector;

/**
 * Accepts a list of available service providers where available.
 */
public class AvailableServicesInjector implements DependencyInjector {

    private final ServiceLoader serviceLoader;

    public AvailableServicesInjector(ServiceLoader serviceLoader){
        this.serviceLoader = serviceLoader;
    }

    public void accept(Object subjectOfInjection) {
        // The map is fetched anew on each accept call.
        if (subjectOfInjection instanceof IAvailableServiceProvidersAware) {
            ((IAvailableServiceProvidersAware) subjectOfInjection).acceptAvailableServiceProviders(serviceLoader.getAllProviders());
        }
    }

}

/*
 * Applies server-supplied settings to services. On the first configure call it sends a
 * GetServiceConfigAction listing every known provider. It then reads the configurations from the
 * session attribute "serviceConfig" and keeps them for later calls.
 */
package com.solsalor.client.spi;

import com.solsalor.client.flow.IActionExecutorService;
import com.solsalor.client.sunshine.Session;
import com.solsalor.shared.flow.server.GetServiceConfigAction;
import com.solsalor.util.LogTag;

import java.util.Map;

/**
 * Configures services with configuration retrieved from the server.
 */
public class ServiceConfigurator {

    private static final String TAG = LogTag.COMMON.getTag(ServiceConfigurator.class);

    private final ServiceLoader serviceLoader;
    /**
     * Nested maps: service type, then provider name, then setting key to value. The field stays
     * null until the first fetch.
     */
    private Map<String, Map<String, Map<String, String>>> configurations;
    private final Session session;
    private final IActionExecutorService actionExecutorService;

    public ServiceConfigurator(ServiceLoader serviceLoader, IActionExecutorService actionExecutorService, Session session) {
        this.serviceLoader = serviceLoader;
        this.actionExecutorService = actionExecutorService;
        this.session = session;
    }

    public void configure(Service service) throws ServiceLoadingException {
        if(configurations == null) {
            retrieveConfigurationsFromServer();
        }
        // Only the "billing" section is consulted, whatever the service's type, and a service
        // whose provider has no entry is left unconfigured without error.
        final Map<String, Map<String, String>> billingConfigs = configurations.get("billing");
        if(billingConfigs != null) {
            Map<String, String> config = billingConfigs.get(service.getProvider());
            if(config != null) {
                service.configure(config);
            }
        }
    }

    private void retrieveConfigurationsFromServer() throws ServiceLoadingException {
    	final GetServiceConfigAction action = new GetServiceConfigAction();
    	action.availableProviders = serviceLoader.getAllProviders();
        try {
			// The configuration is read from the session after execute returns, and a shared Error
			// is wrapped as a ServiceLoadingException.
			actionExecutorService.execute(action);
			configurations = (Map)session.getAttribute("serviceConfig");
		} catch (com.solsalor.shared.Error ex) {
			throw new ServiceLoadingException("Could not retrieve service config from server", ex);
		}
    }

}

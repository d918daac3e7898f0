package com.solsalor.sdk;

import android.content.Context;

import com.solsalor.client.analytics.FlexionAnalytics;
import com.solsalor.client.analytics.event.StartupEvent;
import com.solsalor.client.core.DefaultClientContext;
import com.solsalor.client.core.IClientContext;
import com.solsalor.client.gms.GooglePlayServicesNotAvailableException;
import com.solsalor.sdk.billing.ApiExpiration;
import com.solsalor.sdk.billing.BillingContext;
import com.solsalor.sdk.billing.BillingException;
import com.solsalor.sdk.billing.DefaultBillingService;
import com.solsalor.sdk.billing.FallbackBillingService;
import com.solsalor.sdk.billing.FlexionBillingService;
import com.solsalor.sdk.billing.IBillingContext;
import com.solsalor.sdk.billing.ServiceProviderFacade;
import com.solsalor.sdk.billing.spi.impl.ServiceProviderContext;
import com.solsalor.shared.IContext;
import com.solsalor.shared.IId;
import com.solsalor.shared.ProductType;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.core.PersistenceException;
import com.solsalor.shared.core.type.IntegerValue;

/**
 * Static entry point holding one client context, billing context and billing service per process;
 * the public methods synchronize on this class.
 */
public class Flexion {
	
	//FlexionBillingService instance
	static FlexionBillingService billingService;
	
	//IClientContext instance
	private static IClientContext clientContext = null;

	//IBillingContext instance
	private static IBillingContext billingContext = null;

	/**
	 * Opens an analytics session only to log one StartupEvent, then closes it. Requires
	 * clientContext to be set.
	 */
	private static void startAnalyticsSession() {
		FlexionAnalytics analytics = clientContext.getAnalytics();
		analytics.startSession(clientContext.getAppContext());
		
		IContext context = clientContext.getRegistry().getContext();

		//Log the startup event with the play services version (if available)
		try {
			// Throws when Google Play services are absent, in which case -1 is logged as the
			// version.
			int version = clientContext.getGooglePlayServicesFacade().getVersion();
			analytics.log(new StartupEvent(context, version));
		} catch (GooglePlayServicesNotAvailableException e) {
			//Even if the play services are not available log the event with value -1 
			analytics.log(new StartupEvent(context, -1));
		}

		analytics.endSession(clientContext.getAppContext());
	}

	/**
	 * Create the billing service and initialise the underlying client.
	 * @param context the Android context, must not be null.
	 * @return the billing service instance.
	 */
	public static synchronized FlexionBillingService createBillingService(Context context) {
		// Rejected before any static state is touched, so a failed call leaves nothing half set
		// up.
		if(context == null) {
			throw new IllegalStateException("Context must not be null");
		}

		//If there is no client context set up, do so here
		if(null == clientContext) {
			clientContext = DefaultClientContext.createInstance(context);
			billingContext = BillingContext.createInstance(clientContext);
			//Set the flow context of the SDK product
			clientContext.getRegistry().setContext(new com.solsalor.shared.flow.Context(ProductVersion.CURRENT, ProductType.FLEXION_SDK));
			
			// read memory once at this point
			try {
				// Memory must be loaded before the billing setup below reads the stored API
				// expiration value.
				clientContext.getMemory().readIfNecessary();
			} catch (PersistenceException e) {
				e.printStackTrace();
				clientContext.getAnalytics().logError("illegalStateException", "failed to read memory", "flexion");
				throw new IllegalStateException("Failed to read memory", e);
			}
			
			startAnalyticsSession();
		}
		
		// Also true after BillingServiceReleaser cleared a released service; a new one is then
		// built on the existing contexts.
		if(null == billingService) {
			try {
				ServiceProviderContext serviceProviderContext = new ServiceProviderContext(clientContext.getRegistry(), 
						clientContext.getServiceLoader(), 
						billingContext.getSdkAvailabilityCache(), 
						billingContext.getCache(),
						clientContext.getActionExecutorService(),
						clientContext.getSession());
				
				ServiceProviderFacade providerFacade = new ServiceProviderFacade(serviceProviderContext, clientContext.getActionExecutorService(), clientContext.getServiceLoader(), clientContext.getSession());
				ApiExpiration expiration = new ApiExpiration();
				IntegerValue intValue = clientContext.getMemory().getIntegerValue(IId.INT_VALUE_FSDK_API_EXPIRATION_TIME);
				
				// With no stored value the expiration keeps whatever default ApiExpiration has.
				if(intValue != null){
					expiration.setExpirationTime(intValue.getValue());
				}
				
				BillingServiceReleaser listener = new BillingServiceReleaser();
				billingService = new DefaultBillingService(clientContext, listener, expiration, providerFacade);
			} catch(BillingException e) {
				// failed to create the default billing service, use the fallback one
				e.printStackTrace();
				// The fallback is cached too, so later calls return it without retrying the
				// default service.
				billingService = new FallbackBillingService();
			}
		}

		return billingService;
	}
	
	/**
	 * Get the billing service.createBillingService(Context) must be called before this can be used.
	 * @return the billing service instance.
	 */
	public synchronized static FlexionBillingService getBillingServiceInstance() {	
		// Throws until createBillingService has run, and again after the current service was
		// released.
		if(null == billingService) {
			throw new IllegalStateException("You must call " +
					"createBillingService before this operation");
		}

		return billingService;
	}


}

package com.solsalor.sdk.analytics.flurry;

import com.solsalor.client.spi.Service;
import com.solsalor.client.spi.ServiceFactory;

/**
 * In charge with creating FlurryAnalyticService service instances.
 */
public class FlurryAnalyticServiceFactory implements ServiceFactory {

	@Override
	public Service create() {
		return new FlurryAnalyticService();
	}

}

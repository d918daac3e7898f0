package com.solsalor.client.spi;

/**
 * Creates service instances.
 */
@Deprecated
public interface ServiceFactory {
	
	/**
	 * DefaultServiceLoader builds factories reflectively, so implementations need a public
	 * no-argument constructor.
	 */
	Service create();

}

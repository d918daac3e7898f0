/*
 * Signals a user cancellation; it carries no BillingError, so getBillingError() falls back to a
 * generic ERROR.
 */
package com.solsalor.client.spi.billing;

public class UserCancelledException extends BillingServiceProviderException {
	
	private static final long serialVersionUID = -7801908612731301544L;

	public UserCancelledException(){
		super(null);
	}
}

/*
 * Clears Flexion's shared billing service reference when the released service is that same
 * instance, so a later create builds anew.
 */
package com.solsalor.sdk;

import com.solsalor.sdk.billing.BillingServiceListener;
import com.solsalor.sdk.billing.FlexionBillingService;

final class BillingServiceReleaser implements BillingServiceListener {

	@Override
	public void onServiceReleased(FlexionBillingService service) {
		if(service == Flexion.billingService){
			Flexion.billingService = null;
		}
	}

}

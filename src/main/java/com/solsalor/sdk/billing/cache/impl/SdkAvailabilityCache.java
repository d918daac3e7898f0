package com.solsalor.sdk.billing.cache.impl;

import com.solsalor.client.core.IClientContext;
import com.solsalor.sdk.billing.cache.ISDKAvailabilityCache;
import com.solsalor.sdk.billing.flow.GetSdkAvailabilityCacheAction;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SdkAvailabilityCache implements ISDKAvailabilityCache {

	private final IClientContext clientContext;
	private Set<String> activeSdks = Collections.emptySet();

	public SdkAvailabilityCache(IClientContext clientContext) {
		this.clientContext = clientContext;
	}

	@Override
	public synchronized void updateActiveSdks(Set<String> activeSdks) {
		this.activeSdks = activeSdks == null ? Collections.<String>emptySet() : new HashSet<String>(activeSdks);
	}

	@Override
	public synchronized Set<String> getActiveSdks() {
		return new HashSet<String>(activeSdks);
	}

	@Override
	public void update(Set<String> availableSdks) throws com.solsalor.shared.Error {
		GetSdkAvailabilityCacheAction action = new GetSdkAvailabilityCacheAction();
		action.availableSdks = availableSdks;
		clientContext.getActionExecutorService().execute(action);
	}
}

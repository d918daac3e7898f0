package com.solsalor.sdk.billing;

/**
 * Wraps the callback of one API call and answers it only while the call has not expired. The
 * call's time starts with start(ApiExpiration); before that the wrapper is not active.
 */
abstract class CallbackWrapper {

	private final Object wrappedCallback;

	private volatile long expiresAt;

	CallbackWrapper(Object wrappedCallback) {
		this.wrappedCallback = wrappedCallback;
	}

	void start(ApiExpiration expiration) {
		expiresAt = expiration.expiresAt();
	}

	boolean isActive() {
		return System.currentTimeMillis() < expiresAt;
	}

	Object getWrappedCallback() {
		return wrappedCallback;
	}

	public void onError(BillingError error) {
		if (isActive()) {
			((BillingCallback) wrappedCallback).onError(error);
		}
	}
}

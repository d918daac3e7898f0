package com.solsalor.sdk.billing;

/**
 * Tells the wrapped consume callback of its success on a thread of its own.
 */
class ConsumeFinishedNotifier extends Thread {

	private final ConsumeFinishedCallbackAdapter adapter;

	ConsumeFinishedNotifier(ConsumeFinishedCallbackAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		((OnConsumeFinishedCallback) adapter.getWrappedCallback()).onSuccess();
	}
}

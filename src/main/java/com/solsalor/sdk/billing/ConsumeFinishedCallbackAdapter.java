package com.solsalor.sdk.billing;

/**
 * This implementation of {@link OnConsumeFinishedCallback} wraps another {@link OnConsumeFinishedCallback} instance
 * and starts a notifier for the consumption result when it is still active.
 *
 */
class ConsumeFinishedCallbackAdapter extends CallbackWrapper implements
		OnConsumeFinishedCallback {
	ConsumeFinishedCallbackAdapter(OnConsumeFinishedCallback consumeFinishedCallback) {
		super(consumeFinishedCallback);
	}

	@Override
	public void onSuccess() {
		if (isActive()) {
			new ConsumeFinishedNotifier(this).start();
		}
	}
}

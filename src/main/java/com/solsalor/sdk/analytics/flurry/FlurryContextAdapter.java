package com.solsalor.sdk.analytics.flurry;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Context wrapper over a {@link Context} object that is handed to the Flurry Agent.
 *
 */
class FlurryContextAdapter extends ContextWrapper {

	FlurryContextAdapter(Context context) {
		super(context);
		
		// The call to super must come first, so null is checked right after it and still rejected.
		if (context == null) {
			throw new IllegalArgumentException("Context adaptee cannot be null!");
		}
	}
	
	@Override
	public String toString() {
		return getBaseContext().toString();
	}
	
}

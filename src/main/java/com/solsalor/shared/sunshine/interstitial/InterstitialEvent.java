/*
 * Interstitial screen events, each constant carrying a camelCase id returned by getId that differs
 * from its constant name.
 */
package com.solsalor.shared.sunshine.interstitial;

import com.solsalor.shared.sunshine.event.Event;

public enum InterstitialEvent implements Event {

	UPDATE_CLICK("updateButtonClick"),
	CANCEL_CLICK("cancelButtonClick"),
	DISCO_CLICK("discoButtonClick"),
	EXIT("exit"),
	SKIP_INTERSTITIAL("skipInterstitial"),
	MANDATORY_UPDATE("mandatoryUpdate"),
	OPTIONAL_UPDATE("optionalUpdate"),
	
	@Deprecated
	IDENTIFY_FAILED("identifyFailed");

	/**
	 * Set once by the constructor; no other code assigns it.
	 */
	private String id;
	
	private InterstitialEvent(String id) {
		this.id = id;
	}
	
	@Override
	public String getId() {
		return id;
	}
	
}

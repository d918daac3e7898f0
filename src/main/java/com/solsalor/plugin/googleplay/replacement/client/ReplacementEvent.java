/*
 * Event ids for the replacement wrapper flow; its only constant, DUMMY, supplies the id of that
 * flow's single transition.
 */
package com.solsalor.plugin.googleplay.replacement.client;

import com.solsalor.shared.sunshine.event.Event;

/**
 * Events of the replacement wrapper flow
 */
public enum ReplacementEvent implements Event {
	DUMMY("dummy");
	
	private String eventId;
	
	private ReplacementEvent(String id) {
		eventId = id;
	}

	/**
	 * Matches the constant name "DUMMY", not the id "dummy", and throws IllegalArgumentException
	 * for unknown names.
	 */
	public static ReplacementEvent fromName(String name) {
		return Enum.valueOf(ReplacementEvent.class, name);
	}

	public static ReplacementEvent[] allValues() {
		return values().clone();
	}

	@Override
	public String getId() {
		return eventId;
	}

}

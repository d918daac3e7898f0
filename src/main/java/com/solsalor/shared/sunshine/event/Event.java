/*
 * Anything carrying a string id; DispatchEventAction sends only that id.
 */
package com.solsalor.shared.sunshine.event;

public interface Event {
	String getId();
}

/*
 * Contract for a flow driver that starts a flow and advances it by event.
 */
package com.solsalor.client.sunshine;

import com.solsalor.shared.sunshine.event.Event;

/**
 * Abstract for StateMachine-implementations.
 * 
 */
public interface StateMachine {
	void nextState(Event event, Object... params);
	void start();
}

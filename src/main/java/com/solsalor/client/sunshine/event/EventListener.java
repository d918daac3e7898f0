/*
 * A listener receives events with optional payloads and is bound to one state machine at a time.
 * DUMMY is an implementation that does nothing for all three calls.
 */
package com.solsalor.client.sunshine.event;

import com.solsalor.client.sunshine.StateMachine;
import com.solsalor.shared.sunshine.event.Event;

public interface EventListener {

	EventListener DUMMY = new EventListener() {
		@Override
		public void onEvent(Event event, Object... payload) {
			// Intentionally blank
		}

	    @Override
		public void attachStateMachine(StateMachine stateMachine) {
	    	// Intentionally blank.
	    }

        @Override
        public void reset() {
            // Intentionally blank.
        }
	};

	void onEvent(Event event, Object... payload);

	/**
	 * DefaultFlowService calls this each time it starts a new machine or restores a paused one,
	 * before sending RESUME.
	 */
	void attachStateMachine(StateMachine stateMachine);

	void reset();

}

package com.solsalor.plugin.googleplay.replacement.client;

import com.solsalor.client.sunshine.DefaultStateMachine;
import com.solsalor.client.sunshine.flow.Flow;

import java.util.ArrayList;
import java.util.List;

/**
 * Flow with a single transition into the end state that starts the game Activity
 */
public class ReplacementWrapperFlow implements Flow {

	private final List transitions = new ArrayList();
	
	public ReplacementWrapperFlow() {
		// One self-transition on the end state, triggered by the DUMMY event id.
		transitions.add(new DefaultStateMachine.Transition(StartGameEndState.class, ReplacementEvent.DUMMY.getId(), StartGameEndState.class));
	}

	@Override
	public List getTransitions() {
		// Returns the internal list itself, so changes made by a caller alter this flow.
		return transitions;
	}
}

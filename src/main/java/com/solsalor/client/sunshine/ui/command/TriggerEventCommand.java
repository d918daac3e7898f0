/*
 * Forwards a fixed event to an event listener, with arguments taken from a params provider when
 * the command runs.
 */
package com.solsalor.client.sunshine.ui.command;

import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.shared.sunshine.event.Event;

public class TriggerEventCommand implements UICommand {

	private final EventListener listener;
	private final Event event;
	private final ParamsProvider paramsProvider;
	
	
	public TriggerEventCommand(EventListener listener, Event event) {
		this.listener = listener;
		this.event = event;
		// Without a provider, EMPTY is used, so the listener receives null arguments.
		this.paramsProvider = ParamsProvider.EMPTY;
	}
	
	public TriggerEventCommand(EventListener listener, Event event, ParamsProvider paramsProvider) {
		this.listener = listener;
		this.event = event;
		this.paramsProvider = paramsProvider;
	}

	@Override
	public void execute() {
		// Params are fetched on each execute, not at construction.
		listener.onEvent(event, paramsProvider.getParams());
	}

}

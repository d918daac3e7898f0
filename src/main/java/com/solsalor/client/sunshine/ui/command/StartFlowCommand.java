/*
 * Starts a named client flow on a new background thread, then reports a start-from-UI flow event
 * to the listener.
 */
package com.solsalor.client.sunshine.ui.command;

import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.event.FlowEvent;
import com.solsalor.client.sunshine.flow.FlowService;

public class StartFlowCommand implements UICommand {
	
	private final FlowService flowService;
	private final EventListener eventListener;
	private final String flow;	
	
	public StartFlowCommand(FlowService flowService, EventListener eventListener, String flow) {
		this.flowService = flowService;
		this.eventListener = eventListener;
		this.flow = flow;
	}

	@Override
	public void execute() {
		//start the flow
		new Thread() {
			@Override
			public void run() {
				// The event is sent only after startClientFlow returns, on the same worker thread,
				// so execute itself returns at once.
				flowService.startClientFlow(flow);
				eventListener.onEvent(FlowEvent.START_FROM_UI);
			}
		}.start();
	}

}

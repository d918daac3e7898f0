/*
 * Builds a one-item menu: a language-select entry whose command starts the language-select flow
 * using the given flow service and event listener.
 */
package com.solsalor.client.sunshine.ui.menu;

import com.solsalor.client.sunshine.Session;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.flow.FlowService;
import com.solsalor.client.sunshine.ui.command.StartFlowCommand;

import java.util.Arrays;
import java.util.List;

public class SingleMenuItemProvider implements MenuItemProvider {
	
	private final Session session;
	private final FlowService flowService;
	private final EventListener eventListener;
	
	
	public SingleMenuItemProvider(Session session, FlowService flowService, EventListener eventListener) {
		this.session = session;
		this.flowService = flowService;
		this.eventListener = eventListener;
	}

	@Override
	public List<MenuItem> getMenuItems() {
		// Each call builds a new fixed-size list with new item and command objects, so nothing is
		// shared between calls.
		return Arrays.<MenuItem>asList
		(
			new LanguageSelectMenuItem(session, new StartFlowCommand(flowService, eventListener, "language-select"))
		);
	}
	
}

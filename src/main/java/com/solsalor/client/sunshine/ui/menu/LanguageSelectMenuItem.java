/*
 * Menu entry with an empty display name that is active only when the session's languagesAvailable
 * attribute reads as true.
 */
package com.solsalor.client.sunshine.ui.menu;

import com.solsalor.client.sunshine.Session;
import com.solsalor.client.sunshine.ui.command.UICommand;

public class LanguageSelectMenuItem implements MenuItem {

	private final Session session;
	private final UICommand command;
	
	public LanguageSelectMenuItem(Session session, UICommand command) {
		this.session = session;
		this.command = command;
	}
	
	@Override
	public boolean isActive() {
		// Boolean.valueOf gives true only for the text true, in any case; a null attribute gives
		// false.
		return Boolean.valueOf((String) session.getAttribute("languagesAvailable"));
	}

	@Override
	public String getDisplayName() {
		return "";
	}

	@Override
	public UICommand getCommand() {
		return command;
	}

}

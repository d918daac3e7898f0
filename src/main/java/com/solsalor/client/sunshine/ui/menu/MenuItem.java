package com.solsalor.client.sunshine.ui.menu;

import com.solsalor.client.sunshine.ui.command.UICommand;

public interface MenuItem {
	
	/**
	 * Whether this menu item should be active, according to the specified rules
	 * @return true if the menu item should be active, false otherwise
	 */
	public boolean isActive();
	
	/**
	 * Returns the display name for this menu item
	 * @return the menu item display name
	 */
	public String getDisplayName();
	
	/**
	 * LanguageSelectMenuItem returns the same command instance on every call.
	 */
	public abstract UICommand getCommand();
	
}

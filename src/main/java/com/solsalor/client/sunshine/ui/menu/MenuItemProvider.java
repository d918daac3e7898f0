package com.solsalor.client.sunshine.ui.menu;

import java.util.List;

/**
 * Returned lists may be fixed-size; SingleMenuItemProvider returns one from Arrays.asList.
 */
public interface MenuItemProvider {
	
	/**
	 * Get a list of {@link MenuItem}s
	 * @return list of menu items
	 */
	public List<MenuItem> getMenuItems();
	
}

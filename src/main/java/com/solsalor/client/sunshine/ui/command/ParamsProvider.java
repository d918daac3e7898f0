/*
 * Supplies argument arrays for commands; EMPTY yields null, not an empty array.
 */
package com.solsalor.client.sunshine.ui.command;

public interface ParamsProvider {

	public ParamsProvider EMPTY = new ParamsProvider() {
		
		@Override
		public Object[] getParams() {
			return null;
		}
	};
	
	public Object[] getParams();
	
}

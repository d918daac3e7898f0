/*
 * Holds a fixed argument array and returns that same array on every call.
 */
package com.solsalor.client.sunshine.ui.command;

public class BasicParamsProvider implements ParamsProvider {

	private final Object[] params;
	
	public BasicParamsProvider(Object... params) {
		this.params = params;
	}

	@Override
	public Object[] getParams() {
		return params;
	}

}

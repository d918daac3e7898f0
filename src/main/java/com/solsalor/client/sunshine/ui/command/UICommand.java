package com.solsalor.client.sunshine.ui.command;

/**
 * Implementations choose their own thread; StartFlowCommand returns before its work is done.
 */
public interface UICommand {
	
	/**
	 * Execute the command
	 */
	public abstract void execute();
	
}

/*
 * Holds the session's child-challenge switch and attempt counter: reset loads maxAttempts,
 * consumeAttempt counts down by one, and disable turns it off permanently.
 */
package com.solsalor.sdk.billing.operator.common.flow;

public class ChildChallengeConfig
{
	private boolean enabled;
	private boolean active = true;
	private int maxAttempts;
	private int remainingAttempts = 0;

	public ChildChallengeConfig(boolean enabled, int maxAttempts)
	{
		this.enabled = enabled;
		this.maxAttempts = maxAttempts;
	}

	public boolean canProceed()
	{
		// True only once the count is zero or below, as right after construction, and only while
		// enabled and not disabled.
		return (this.enabled) && (this.active) && (this.remainingAttempts < 1);
	}

	public void reset()
	{
		this.remainingAttempts = this.maxAttempts;
	}

	public void consumeAttempt()
	{
		this.remainingAttempts -= 1;
	}

	public void disable()
	{
		this.active = false;
	}
}

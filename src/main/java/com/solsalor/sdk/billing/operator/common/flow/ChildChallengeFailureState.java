/*
 * Shows the child-challenge failure screen; the transition table routes it back to the challenge,
 * to dismissal, or to cancel.
 */
package com.solsalor.sdk.billing.operator.common.flow;

import com.solsalor.client.sunshine.state.ShowScreenState;
import com.solsalor.client.sunshine.ui.ScreenIdentifier;
import com.solsalor.sdk.billing.operator.common.ui.ScreenRegistry;

public class ChildChallengeFailureState extends ShowScreenState
{
	@Override
	protected ScreenIdentifier getScreenIdentifier()
	{
		return ScreenRegistry.CHILD_CHALLENGE_FAILURE;
	}
}

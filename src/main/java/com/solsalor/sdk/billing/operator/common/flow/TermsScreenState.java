/*
 * Shows the terms screen; the table returns it to purchase details on SHOW_PURCHASE_DETAILS and
 * cancels the flow on back.
 */
package com.solsalor.sdk.billing.operator.common.flow;

import com.solsalor.client.sunshine.state.ShowScreenState;
import com.solsalor.client.sunshine.ui.ScreenIdentifier;
import com.solsalor.sdk.billing.operator.common.ui.ScreenRegistry;

public class TermsScreenState extends ShowScreenState
{
	@Override
	protected ScreenIdentifier getScreenIdentifier()
	{
		return ScreenRegistry.TERMS;
	}
}

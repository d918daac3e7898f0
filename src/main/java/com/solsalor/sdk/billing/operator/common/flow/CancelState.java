/*
 * End state that closes the host activity with Activity.RESULT_CANCELED and no result data; the
 * transition table sends back presses on screen states here.
 */
package com.solsalor.sdk.billing.operator.common.flow;

import android.app.Activity;

import com.solsalor.client.sunshine.Session;
import com.solsalor.client.sunshine.event.EventListener;
import com.solsalor.client.sunshine.module.ClientModuleConfig;
import com.solsalor.client.sunshine.state.EndState;

public class CancelState implements EndState
{
	@Override
	public void exec(Activity activity, Session session,
			ClientModuleConfig config,
			EventListener listener, Object... args)
	{
		activity.setResult(0, null);
		activity.finish();
	}
}

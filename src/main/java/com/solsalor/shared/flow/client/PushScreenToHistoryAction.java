/*
 * Wraps a SetScreenAction and delegates both encoding and decoding to it, so its payload is
 * exactly the wrapped action's payload with no header of its own; it declares V_3_2_0 as its
 * minimum product version.
 */
package com.solsalor.shared.flow.client;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PushScreenToHistoryAction extends BaseAction {

	private SetScreenAction setScreenAction;

	@Override
	public Integer getId() {
		return IId.ACTION_PUSH_SCREEN_TO_HISTORY;
	}
	
	@Override
	public ProductVersion getSupportedMinimumProductVersion() {
		return ProductVersion.V_3_2_0;
	}
	
	public PushScreenToHistoryAction() {
		// empty
	}
	
	public PushScreenToHistoryAction(SetScreenAction setScreenAction) {
		this.setScreenAction = setScreenAction;
	}
	
	public SetScreenAction getSetScreenAction() {
		return setScreenAction;
	}
	
	@Override
	public void encode(DataOutputStream stream) throws IOException {
		// Needs a wrapped action; after the no-argument constructor the field stays null until
		// decode runs.
		setScreenAction.encode(stream);
	}

	@Override
	public void decode(DataInputStream stream) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		// A fresh SetScreenAction is built on each decode, replacing any earlier one, and it reads
		// its fields from the current stream position.
		setScreenAction = new SetScreenAction();
		setScreenAction.decode(stream);
	}
}

/*
 * An action with no payload whose encode and decode are both empty, declaring V_3_1_0 as its
 * minimum product version.
 */
package com.solsalor.shared.flow.client;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

public class RemoveLastHistoryEntryAction extends BaseAction {

	@Override
	public final Integer getId() {
		return IId.ACTION_REMOVE_LAST_HISTORY_ENTRY;
	}

	@Override
	public ProductVersion getSupportedMinimumProductVersion() {
		return ProductVersion.V_3_1_0;
	}
	
	public RemoveLastHistoryEntryAction() {
		// empty	
	}
	
	/**
	 * The parameter map is accepted but not read, so this builds the same state as the no-argument
	 * constructor.
	 */
	public RemoveLastHistoryEntryAction(Map<String, String> actionParameters) {
		// empty
	}

	@Override
	public void encode(DataOutputStream stream) throws IOException {
		// empty
	}

	@Override
	public void decode(DataInputStream stream) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		// empty
	}
}

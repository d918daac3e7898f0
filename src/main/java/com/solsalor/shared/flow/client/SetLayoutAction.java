/*
 * Carries one integer layout id, set directly or parsed from a string parameter map, and written
 * and read as a single four-byte int.
 */
package com.solsalor.shared.flow.client;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

public class SetLayoutAction extends BaseAction {

	public int layoutId;
	
	public SetLayoutAction() {
		// empty
	}
	
	public SetLayoutAction(int layoutId) {
		this.layoutId = layoutId;
	}

	public SetLayoutAction(Map<String, String> actionParameters) {
		// A missing layoutId entry or text that is not a decimal integer makes Integer.valueOf
		// throw NumberFormatException; for example, "12" gives 12.
		layoutId = Integer.valueOf(actionParameters.get("layoutId")).intValue();
	}
	
	@Override
	public final Integer getId() {
		return IId.ACTION_SET_LAYOUT;
	}

	@Override
	public ProductVersion getSupportedMinimumProductVersion() {
		return ProductVersion.FIRST;
	}
	
	@Override
	public void encode(DataOutputStream stream) throws IOException {
		stream.writeInt(layoutId);
	}

	@Override
	public void decode(DataInputStream stream) throws IOException {
		layoutId = stream.readInt();
	}
}

/*
 * An action that carries no data: encode and decode write and read nothing, so instances differ
 * only by their id and minimum product version.
 */
package com.solsalor.shared.flow.client;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PersistMemoryAction extends BaseAction {

	@Override
	public Integer getId() {
		return IId.ACTION_PERSIST_MEMORY;
	}

	@Override
	public ProductVersion getSupportedMinimumProductVersion() {
		return ProductVersion.FIRST;
	}
	
	/**
	 * Must stay in step with decode; any field written here has to be read there in the same
	 * order.
	 */
	@Override
	public void encode(DataOutputStream stream) throws IOException {
		// empty
	}

	@Override
	public void decode(DataInputStream stream) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		// empty
	}
}

/*
 * Carries one action name as a single modified-UTF-8 string, written with writeUTF and restored
 * with readUTF, so both sides rely on this one-field layout.
 */
package com.solsalor.shared.flow.client;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ProcessDiscoveryProtocolAction extends BaseAction {

	public String actionName;

	public Integer getId() {
		return IId.ACTION_PROCESS_DISCOVERY_PROTOCOL;
	}

	public ProductVersion getSupportedMinimumProductVersion() {
		return ProductVersion.FIRST;
	}

	public ProcessDiscoveryProtocolAction() {
		// empty
	}
	
	public ProcessDiscoveryProtocolAction(String actionName) {
		this.actionName = actionName;
	}

	/**
	 * The no-argument constructor leaves actionName null, and writeUTF throws NullPointerException
	 * on null and UTFDataFormatException past 65535 encoded bytes.
	 */
	public void encode(DataOutputStream stream) throws IOException {
		stream.writeUTF(actionName);
	}

	public void decode(DataInputStream stream) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		actionName = stream.readUTF();
	}
}

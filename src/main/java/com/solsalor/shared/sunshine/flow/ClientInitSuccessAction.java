/*
 * Server reply to client initialization carrying one config map per module id. It writes no parent
 * fields, only an int count followed by each module id as UTF and that map's own encoding. decode
 * reads the same layout back into a new HashMap.
 */
package com.solsalor.shared.sunshine.flow;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;
import com.solsalor.shared.flow.TranscodableHashMap;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ClientInitSuccessAction extends BaseAction {

	public Map<String, TranscodableHashMap> moduleConfigs;
	
	@Override
	public void encode(DataOutputStream out) throws IOException {
		// moduleConfigs must be set before encoding; the map's iteration order sets entry order on
		// the wire, which decode does not rely on since it keys entries by id.
		out.writeInt(moduleConfigs.size());
		for (Map.Entry<String, TranscodableHashMap> entry : moduleConfigs.entrySet()) {
			out.writeUTF(entry.getKey());
			entry.getValue().encode(out);
		}
	}
	
	@Override
	public void decode(DataInputStream in) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		final int size = in.readInt();
		moduleConfigs = new HashMap<String, TranscodableHashMap>(size);
		for (int i = 0; i < size; i++) {
			String moduleId = in.readUTF();
			TranscodableHashMap params = new TranscodableHashMap();
			params.decode(in);
			moduleConfigs.put(moduleId, params);
		}
	}

	@Override
	public Integer getId() {
		return IId.ACTION_CLIENT_INIT_SUCCESS;
	}

	@Override
	public ProductVersion getSupportedMinimumProductVersion() {
		return ProductVersion.V_3_4_83;
	}

}

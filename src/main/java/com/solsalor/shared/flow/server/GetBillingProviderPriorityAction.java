/*
 * Builds a request that carries a channel id, the mcc from telephony info and a set of provider
 * names, and turns it into bytes and back. acceptMemory fills channelId and acceptTelephonyInfo
 * fills mcc. The caller sets availableProviders. encode writes the channel id, the mcc, a count
 * and then each name, and decode reads the same fields in the same order into a new HashSet.
 */
package com.solsalor.shared.flow.server;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.core.IMemoryAware;
import com.solsalor.shared.core.ITelephonyInfoAware;
import com.solsalor.shared.core.TelephonyInfo;
import com.solsalor.shared.core.type.IntegerValue;
import com.solsalor.shared.flow.client.TimeLimitedServerAction;
import com.solsalor.util.StringUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class GetBillingProviderPriorityAction extends TimeLimitedServerAction implements IMemoryAware, ITelephonyInfoAware {

	public String mcc;
	public int channelId;
	public Set<String> availableProviders;
	
	@Override
	public Integer getId() {
		return IId.ACTION_GET_BILLING_PROVIDER_PRIORITY;
	}

	@Override
	public ProductVersion getSupportedMinimumProductVersion() {
		return ProductVersion.V_3_4_101;
	}
	
	@Override
	public void acceptMemory(IMemory memory) {
		super.acceptMemory(memory);
		// The live channel id is used when it is positive; otherwise the cached one is used.
		// Either lookup yields -1 when absent, so live -1 and cached 42 gives 42, and neither
		// present gives -1.
		this.channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID, IntegerValue.MINUS_ONE).getValue();
		if (this.channelId <= 0) {
			this.channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID_CACHED, IntegerValue.MINUS_ONE).getValue();
		}
	}

	@Override
	public void acceptTelephonyInfo(TelephonyInfo telephonyInfo) {
		this.mcc = telephonyInfo.getMcc();
	}
	
	@Override
	public void encode(DataOutputStream out) throws IOException {
		out.writeInt(channelId);
		// writeUTF throws on null, so a null mcc goes out as an empty string and decodes as ""
		// rather than null.
		out.writeUTF(StringUtil.coerceToEmptyIfNull(mcc));
		// A null set is sent as count 0, so the receiving side gets an empty set, not null.
		int numOfSdks = availableProviders == null? 0 : availableProviders.size();
		out.writeInt(numOfSdks);
		if (numOfSdks > 0) {
			for (String sdk : availableProviders) {
				out.writeUTF(sdk);
			}
		}
	}

	@Override
	public void decode(DataInputStream in) throws IOException, ClassNotFoundException,
			InstantiationException, IllegalAccessException {
		this.channelId = in.readInt();
		this.mcc = in.readUTF();
		
		// Names land in a HashSet, so duplicates collapse and the write order on encode follows
		// the set's iteration order.
		availableProviders = new HashSet<String>();
		int numberOfSdks = in.readInt();
		for (int i = 0; i < numberOfSdks; i++) {
			String providerName = in.readUTF();
			availableProviders.add(providerName);
		}
	}
	
}

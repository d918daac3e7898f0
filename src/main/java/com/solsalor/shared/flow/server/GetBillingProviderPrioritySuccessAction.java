/*
 * Carries back an ordered list of provider names. encode writes a count and then each name in list
 * order, and decode rebuilds the list in that same order.
 */
package com.solsalor.shared.flow.server;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GetBillingProviderPrioritySuccessAction extends ServerAction {

	public List<String> providerPriorityList;

	@Override
	public void encode(DataOutputStream out) throws IOException {
		// A null list is written as count 0 and decodes to an empty list, not null.
		int numOfSdks = providerPriorityList == null? 0 : providerPriorityList.size();
		out.writeInt(numOfSdks);
		if (numOfSdks > 0) {
			for (String sdk : providerPriorityList) {
				out.writeUTF(sdk);
			}
		}
	}

	@Override
	public void decode(DataInputStream in) throws IOException, ClassNotFoundException,
			InstantiationException, IllegalAccessException {
		// An ArrayList, unlike the set in the request, keeps both the order and any duplicate
		// names exactly as they were sent.
		this.providerPriorityList = new ArrayList<String>();
		int numberOfSdks = in.readInt();
		for (int i = 0; i < numberOfSdks; i++) {
			String providerName = in.readUTF();
			this.providerPriorityList.add(providerName);
		}
	}

	@Override
	public Integer getId() {
		return IId.ACTION_GET_BILLING_PROVIDER_PRIORITY_SUCCESS;
	}

	@Override
	public ProductVersion getSupportedMinimumProductVersion() {
		return ProductVersion.V_3_4_101;
	}
	
}

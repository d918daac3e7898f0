/*
 * A purchase-initiating server action with its own action id, offered to clients from product
 * version V_3_4_4 onward. Every hook is empty: acceptMemory and setNetworkState store nothing,
 * encode writes no bytes and decode reads none. As a result, the availableSdks list never reaches
 * the stream.
 */
package com.solsalor.shared.flow.server;

import com.solsalor.shared.IId;
import com.solsalor.shared.IUIBlocker;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.core.IMemoryAware;
import com.solsalor.shared.core.INetworkAware;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Action that initiates a purchase through an SDK. It carries no encoded data.
 */
public class InitiateSdkPurchaseAction extends ServerAction implements IMemoryAware, INetworkAware, IUIBlocker {

	public List<String> availableSdks = new ArrayList<String>();

	@Override
	public Integer getId() {
		return IId.ACTION_INITIATE_SDK_PURCHASE_ACTION;
	}

	@Override
	public ProductVersion getSupportedMinimumProductVersion() {
		return ProductVersion.V_3_4_4;
	}
	
	
	@Override
	public void acceptMemory(IMemory memory) {
	}
	
	
	@Override
	public NetworkState getNetworkState() {
		return null;
	}

	@Override
	public void setNetworkState(NetworkState networkState) {
	}

	@Override
	public void encode(DataOutputStream dos) throws IOException {
	}

	@Override
	public void decode(DataInputStream dis) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
	}
}

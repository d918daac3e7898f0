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
import java.util.Map;

/**
 * This Action signals that the consumer is to be unsubscribed.
 */
public class UnsubscribeAction extends ServerAction implements IMemoryAware, INetworkAware, IUIBlocker {
	
	/**
	 * The ID of the consumer. 
	 */
	public String consumerId;
	/**
	 * The {@link #channelId} identifies the distribution channel, read from the cached channel id.
	 */
	public int channelId;
	
	/**
	 * The current network state as either {@link NetworkState#ON} or {@link NetworkState#OFF}.
	 */
	private INetworkAware.NetworkState networkState = INetworkAware.NetworkState.OFF;
	
	public UnsubscribeAction() {
		
	}
	
	/**
	 * Builds an UnsubscribeAction; the parameters are ignored.
	 * 
	 * @param params
	 */
	public UnsubscribeAction(Map<String, String> params) {
		
	}
	
	@Override
	public Integer getId() {
		return IId.ACTION_UNSUBSCRIBE;
	}
	
	@Override
	public ProductVersion getSupportedMinimumProductVersion() {
		// Only offered to product versions from V_3_3_3 on.
		return ProductVersion.V_3_3_3;
	}
	
	@Override
	public void acceptMemory(IMemory memory) {
		// Reads the cached channel id rather than INT_VALUE_CHANNEL_ID, and without a default
		// value.
		this.channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID_CACHED).getValue();
		this.consumerId = memory.getStringValue(IId.STRING_VALUE_CONSUMER_ID).getValue();
	}
	
	/**
	 * The network state is held only for INetworkAware; encode never sends it.
	 */
	@Override
	public NetworkState getNetworkState() {
		return networkState;
	}
	
	@Override
	public void setNetworkState(NetworkState networkState) {
		this.networkState = networkState;
	}

	@Override
	public void encode(DataOutputStream dos) throws IOException {
		// The consumer id comes before the channel id here, the reverse of the other actions, and
		// decode mirrors that order.
		dos.writeUTF(consumerId);
		dos.writeInt(channelId);
	}

	@Override
	public void decode(DataInputStream dis) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		consumerId = dis.readUTF();
		channelId = dis.readInt();
	}
}

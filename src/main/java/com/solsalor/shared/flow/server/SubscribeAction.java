package com.solsalor.shared.flow.server;

import com.solsalor.shared.IId;
import com.solsalor.shared.IUIBlocker;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.core.IMemoryAware;
import com.solsalor.shared.core.INetworkAware;
import com.solsalor.shared.core.type.LongValue;
import com.solsalor.shared.core.type.StringValue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This Action serves to subscribe a consumer at the server.
 */
public class SubscribeAction extends ServerAction implements IMemoryAware, INetworkAware, IUIBlocker {
	/**
	 * The ID of the distribution channel.
	 */
	public int channelId;
	/**
	 * The ID of the consumer.
	 */
	public String consumerId;
	/**
	 * The ID of the subscription package chosen by the user.
	 */
	public int subscriptionChoiceId;
	/**
	 * The stored license time in milliseconds.
	 */
	public long licenseTimeMillis;
	/**
	 * The stored country.
	 */
	public String country;
	/**
	 * The stored language code.
	 */
	public String language;
	/**
	 * The names of the available sdks.
	 */
	public Set<String> availableSdks = new HashSet<String>();
	/**
	 * The current network state as either {@link NetworkState#ON} or {@link NetworkState#OFF}.
	 */
	private INetworkAware.NetworkState networkState = INetworkAware.NetworkState.OFF;
		
	public SubscribeAction() {
		
	}
	
	/**
	 * Builds a SubscribeAction; the parameters are ignored.
	 * 
	 * @param params
	 */
	public SubscribeAction(Map<String, String> params) {
		
	}
	
	@Override
	public final Integer getId() {
		return IId.ACTION_SUBSCRIBE;
	}
	
	@Override
	public ProductVersion getSupportedMinimumProductVersion() {
		return ProductVersion.FIRST;
	}
	
	@Override
	public void acceptMemory(IMemory memory) {
		// These three use the getters without a default, unlike the fields below that fall back to
		// zero or empty.
		this.channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID).getValue();
		this.consumerId = memory.getStringValue(IId.STRING_VALUE_CONSUMER_ID).getValue();
		this.subscriptionChoiceId = memory.getIntegerValue(IId.INT_VALUE_SUBSCRIPTION_CHOICE_ID).getValue();
		// The stored license time is sent, whereas InitialiseAction sends the current time.
		this.licenseTimeMillis = memory.getLongValue(IId.LONG_VALUE_LICENSE_TIME_MILLIS, LongValue.ZERO).getValue();
		this.country = memory.getStringValue(IId.STRING_VALUE_COUNTRY, StringValue.EMPTY).getValue();
		this.language = memory.getStringValue(IId.STRING_VALUE_LANGUAGE_CODE, StringValue.EMPTY).getValue();
	}
	
	
	@Override
	public void encode(DataOutputStream dos) throws IOException {
		dos.writeInt(channelId);		
		dos.writeUTF(consumerId);
		dos.writeInt(subscriptionChoiceId);
		dos.writeLong(licenseTimeMillis);
		
		final ProductVersion productVersion = getContext().getProductVersion();
		
		if (productVersion.isEqualOrGreaterThan(ProductVersion.V_3_2_0)) {
			// The ordinal is sent, so the order of the NetworkState constants is part of the wire
			// format.
			dos.writeInt(networkState.ordinal());
			
			if ( productVersion.isEqualOrGreaterThan(ProductVersion.V_3_4_5) ) {
				// Nothing in this class fills availableSdks, so unless a caller sets it this
				// writes a count of 0 and no entries.
				dos.writeInt(availableSdks.size());
				for (String sdk : availableSdks) {
					dos.writeUTF(sdk);
				}
				// country and language exist on the wire only from V_3_4_5 on, after the SDK list.
				// Both must be non-null there, because writeUTF rejects null.
				dos.writeUTF(country);
				dos.writeUTF(language);
			}
		
		}
	}
	
	@Override
	public void decode(DataInputStream dis) throws IOException {
		this.channelId = dis.readInt();
		this.consumerId = dis.readUTF();
		this.subscriptionChoiceId = dis.readInt();
		this.licenseTimeMillis = dis.readLong();
		
		final ProductVersion productVersion = getContext().getProductVersion();
		
		// Reset before the version-dependent fields are read
		availableSdks = new HashSet<String>();
		
		if (productVersion.isEqualOrGreaterThan(ProductVersion.V_3_2_0)) {
			// An unknown ordinal throws ArrayIndexOutOfBoundsException. For older versions,
			// country and language keep whatever they held before decode.
			this.networkState = NetworkState.values()[dis.readInt()];
			
			if ( productVersion.isEqualOrGreaterThan(ProductVersion.V_3_4_5) ) {
				final int nbSdks = dis.readInt();
				
				for (int j = 0; j<nbSdks; j++) {
					final String sdk = dis.readUTF( );
					availableSdks.add(sdk);
				}

				this.country = dis.readUTF();
				this.language = dis.readUTF();
			}
		}

	}
	
	@Override
	public NetworkState getNetworkState() {
		return networkState;
	}
	
	@Override
	public void setNetworkState(NetworkState networkState) {
		this.networkState = networkState;
	}
	
}

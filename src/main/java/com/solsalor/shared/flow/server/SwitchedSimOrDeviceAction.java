package com.solsalor.shared.flow.server;

import com.solsalor.shared.IId;
import com.solsalor.shared.IUIBlocker;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.core.IMemoryAware;
import com.solsalor.shared.core.type.BooleanValue;
import com.solsalor.shared.core.type.IntegerValue;
import com.solsalor.shared.core.type.StringValue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Signals that the SIM or the device of the consumer has changed.
 */
public class SwitchedSimOrDeviceAction extends ServerAction implements IMemoryAware, IUIBlocker {

	/**
	 * The {@link #channelId} identifies the distribution channel
	 */
	public int channelId;
	/**
	 * The {@link #consumerId} identifies the consumer
	 */
	public String consumerId;
	/**
	 * The {@link #imei} of the device
	 */
	public String imei;
	/**
	 * The {@link #imsi} of the subscriber
	 */
	public String imsi;
	/**
	 * Flag that indicates whether the license is to be transferred.
	 */
	public boolean transfer;
	
	@Override
	public Integer getId() {
		return IId.ACTION_SWITCHED_SIM_OR_DEVICE;
	}
	@Override
	public ProductVersion getSupportedMinimumProductVersion() {
		return ProductVersion.FIRST;
	}
	
	public SwitchedSimOrDeviceAction() {
		
	}
	
	/**
	 * The parameters are ignored.
	 */
	public SwitchedSimOrDeviceAction(Map<String, String> params) {
		
	}
	
	/**
	 * imei is not read from memory, yet encode writes it with writeUTF. A caller must set it to a
	 * non-null value before encoding.
	 */
	@Override
	public void acceptMemory(IMemory memory) {
		this.channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID, IntegerValue.ZERO).getValue();
		this.consumerId = memory.getStringValue(IId.STRING_VALUE_CONSUMER_ID, StringValue.EMPTY).getValue();
		this.imsi = memory.getStringValue(IId.STRING_VALUE_IMSI, StringValue.EMPTY).getValue();
		// With no stored flag, the action sends false.
		this.transfer = memory.getBooleanValue(IId.BOOLEAN_VALUE_TRANSFER_LICENSE, BooleanValue.FALSE).getValue();
	}
	@Override
	public void encode(DataOutputStream dos) throws IOException {
		// Fixed layout with no version branches; decode must read the same five fields in the same
		// order.
		dos.writeInt(channelId);
		dos.writeUTF(consumerId);
		dos.writeUTF(imei);
		dos.writeUTF(imsi);
		dos.writeBoolean(transfer);
	}
	@Override
	public void decode(DataInputStream dis) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		this.channelId = dis.readInt();
		this.consumerId = dis.readUTF();
		this.imei = dis.readUTF();
		this.imsi = dis.readUTF();
		this.transfer = dis.readBoolean();
	}
}

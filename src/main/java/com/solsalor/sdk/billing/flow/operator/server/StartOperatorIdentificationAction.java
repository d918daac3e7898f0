/*
 * Carries the data for the operator identification request. Consumer and channel ids come from
 * memory, network state comes from device info, and MCC and MNC come from telephony info, each
 * through its own accept callback. encode writes these five values in a fixed order and decode
 * reads them back in the same order, so the two methods must change together.
 */
package com.solsalor.sdk.billing.flow.operator.server;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.core.IDeviceInfo;
import com.solsalor.shared.core.IDeviceInfoAware;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.core.IMemoryAware;
import com.solsalor.shared.core.INetworkAware;
import com.solsalor.shared.core.ITelephonyInfoAware;
import com.solsalor.shared.core.TelephonyInfo;
import com.solsalor.shared.flow.server.ServerAction;
import com.solsalor.util.StringUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class StartOperatorIdentificationAction extends ServerAction
        implements IMemoryAware, IDeviceInfoAware, ITelephonyInfoAware {

    public String consumerId;
    public int channelId;

    public INetworkAware.NetworkState networkState;
    public String mcc;
    public String mnc;

    @Override
    public Integer getId() {
        return IId.ACTION_START_OPERATOR_IDENTIFICATION;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_4_75;
    }

    @Override
    public void acceptMemory(IMemory memory) {
        // No fallback value is passed to either lookup here, unlike the acceptMemory methods of
        // the promotion and webservice actions.
        consumerId = memory.getStringValue(IId.STRING_VALUE_CONSUMER_ID).getValue();
        channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID).getValue();
    }

    @Override
    public void encode(DataOutputStream dataOutputStream) throws IOException {
        // writeUTF throws NullPointerException on null, so consumerId and networkState must be set
        // before encoding. mcc and mnc are coerced, so a null goes out and comes back as an empty
        // string.
        dataOutputStream.writeUTF(consumerId);
        dataOutputStream.writeInt(channelId);
        dataOutputStream.writeUTF(networkState.name());
        dataOutputStream.writeUTF(StringUtil.coerceToEmptyIfNull(mcc));
        dataOutputStream.writeUTF(StringUtil.coerceToEmptyIfNull(mnc));
    }

    @Override
    public void decode(DataInputStream dataInputStream)
            throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        consumerId = dataInputStream.readUTF();
        channelId = dataInputStream.readInt();
        // The enum travels by name(), so valueOf throws IllegalArgumentException if the sender's
        // constant does not exist here.
        networkState = INetworkAware.NetworkState.valueOf(dataInputStream.readUTF());
        mcc = dataInputStream.readUTF();
        mnc = dataInputStream.readUTF();
    }

    @Override
    public void acceptDeviceInfo( IDeviceInfo deviceInfo ) {
        networkState = deviceInfo.getNetworkState();
    }

    @Override
    public void acceptTelephonyInfo( TelephonyInfo telephonyInfo ) {
        mcc = telephonyInfo.getMcc();
        mnc = telephonyInfo.getMnc();
    }
}

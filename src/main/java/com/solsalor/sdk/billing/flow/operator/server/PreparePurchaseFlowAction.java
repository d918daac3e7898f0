/*
 * Builds the request that starts an operator-billed purchase. Three callbacks fill its fields:
 * acceptDeviceInfo supplies the network state and language, acceptTelephonyInfo supplies mnc and
 * mcc, and acceptMemory supplies the channel and consumer ids. internalItemId and developerPayload
 * are not set by any callback, so they must be assigned directly. encode writes the fields in a
 * fixed order, and decode reads them back in the same order.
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
import com.solsalor.shared.core.type.IntegerValue;
import com.solsalor.shared.flow.server.ServerAction;
import com.solsalor.util.StringUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A {@link PreparePurchaseFlowAction} starts the purchase flow for direct mobile operator billing by carrying all necessary parameters that may
 * achieve this purpose.
 * 
 */
public class PreparePurchaseFlowAction extends ServerAction implements IMemoryAware, ITelephonyInfoAware, IDeviceInfoAware {

    public INetworkAware.NetworkState networkState;
    public String       mnc;
    public String       mcc;
    public String       languageIsoCode;
    public int          channelId;
    public String       consumerId;
    public int          internalItemId;
    public String       developerPayload;

    public PreparePurchaseFlowAction() {

    }

    @Override
    public final Integer getId() {
        return IId.ACTION_PREPARE_PURCHASE_FLOW;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_4_75;
    }

    @Override
    public void encode(DataOutputStream output) throws IOException {
        // The network state is sent by constant name, and decode rebuilds it with valueOf. A null
        // networkState throws NullPointerException here.
        output.writeUTF(networkState.name());
        // mnc and mcc may be missing on devices without telephony information, so null becomes an
        // empty string. The decoded value is therefore "" rather than null.
        output.writeUTF(StringUtil.coerceToEmptyIfNull(mnc));
        output.writeUTF(StringUtil.coerceToEmptyIfNull(mcc));
        // languageIsoCode, consumerId and developerPayload are written without null coercion, so
        // each must be non-null.
        output.writeUTF(languageIsoCode);

        output.writeInt(channelId);
        output.writeUTF(consumerId);

        output.writeInt(internalItemId);
        output.writeUTF(developerPayload);
    }

    @Override
    public void decode(DataInputStream input) throws IOException {
        networkState = INetworkAware.NetworkState.valueOf(input.readUTF());
        mnc = input.readUTF();
        mcc = input.readUTF();
        languageIsoCode = input.readUTF();

        channelId = input.readInt();
        consumerId = input.readUTF();

        internalItemId = input.readInt();
        developerPayload = input.readUTF();
    }

    @Override
    public void acceptTelephonyInfo(TelephonyInfo info) {
        this.mnc = info.getMnc();
        this.mcc = info.getMcc();
    }

    @Override
    public void acceptDeviceInfo(IDeviceInfo deviceInfo) {
        this.networkState = deviceInfo.getNetworkState();
        this.languageIsoCode = deviceInfo.getLocaleLanguageCode();
    }

    @Override
    public void acceptMemory(IMemory memory) {
        this.channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID).getValue();
        // A primary channel id of 0 or below falls back to the cached channel id. For example, if
        // the primary id is 0 and no cached entry exists, channelId takes the value of the
        // MINUS_ONE default.
        if (this.channelId <= 0) {
            this.channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID_CACHED, IntegerValue.MINUS_ONE).getValue();
        }
        this.consumerId = memory.getStringValue(IId.STRING_VALUE_CONSUMER_ID).getValue();
    }

}

package com.solsalor.shared.flow.server;

import com.solsalor.sdk.billing.IAvailableServiceProvidersAware;
import com.solsalor.shared.IId;
import com.solsalor.shared.IUIBlocker;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.core.IMemoryAware;
import com.solsalor.shared.core.INetworkAware;
import com.solsalor.shared.core.ITelephonyInfoAware;
import com.solsalor.shared.core.TelephonyInfo;
import com.solsalor.shared.core.type.IndexerValue;
import com.solsalor.shared.core.type.IntegerValue;
import com.solsalor.shared.core.type.LongValue;
import com.solsalor.shared.core.type.StringValue;
import com.solsalor.shared.googleplay.IAdvertisingIdAware;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Action sent to the server when the client initialises.
 */
public class InitialiseAction extends ServerAction implements INetworkAware,
        IMemoryAware, IAdvertisingIdAware, IAvailableServiceProvidersAware,
        IUIBlocker, ITelephonyInfoAware {
    /**
     * Identifies the distribution channel of the client
     */
    public int channelId;
    /**
     * Identifies the consumer - Empty if none is stored yet
     */
    public String consumerId;
    /**
     * The number of times that the client has been started
     */
    public int numberOfStarts;
    /**
     * The number of times that a {@link #userCode} has been attempted on this device.
     */
    public int numberOfEnterTries;
    /**
     * The stored user code
     */
    public String userCode;
    /**
     * The Google advertising id of the device
     */
    public String googleAdId;
    /**
     * Written right after userCode in every product version. Apart from decode, nothing in this
     * class assigns it, so it stays false unless a caller sets it.
     */
    public boolean firstGaa;
    /**
     * The stored authorisation key of the client
     */
    public String authorisationKey;
    /**
     * A unique identifier for the currently running app
     */
    public long msUniqueId;
    /**
     * Set to the current time in milliseconds when the memory is accepted
     */
    public long licenseTimeMillis;

    /**
     * The MD5 of the device skin
     */
    public String skinMD5;
    /**
     * The index of the multi-language support available on the device
     */
    public int multiLangIndex;
    /**
     * The stored Google Play start id
     */
    public String googlePlayStartId;
    /**
     * The stored Google Play signature
     */
    public String googlePlaySignature;
    /**
     * The stored Google Play signed data
     */
    public String googlePlayData;
    /**
     * The IMEI of the device
     */
    public String deviceId;
    /**
     * The Android id of the device
     */
    public String androidId;

    /**
     * Replaced, not copied, by the "billing" set in acceptAvailableServiceProviders, and replaced
     * by a new set in decode. The order is not kept; decode only adds to a set, so order never
     * matters on the wire.
     */
    public Set<String> availableSdks = new HashSet<String>();
    
    /**
     * The network state for which this action is intended
     */
    private INetworkAware.NetworkState networkState = INetworkAware.NetworkState.OFF;

    public InitialiseAction() {

    }

    /**
     * Builds an InitialiseAction; the parameters are ignored.
     * 
     * @param params
     */
    public InitialiseAction(Map<String, String> params) {

    }

    @Override
    public final Integer getId() {
        return IId.ACTION_INITIALISE;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.FIRST;
    }

    @Override
    public void encode(DataOutputStream dos) throws IOException {
        dos.writeInt(channelId);
        dos.writeUTF(consumerId);
        dos.writeShort(numberOfStarts);
        dos.writeShort(numberOfEnterTries);
        dos.writeUTF(userCode);
        dos.writeBoolean(firstGaa);
        dos.writeUTF(authorisationKey);
        dos.writeLong(msUniqueId);
        dos.writeInt(multiLangIndex);
        dos.writeLong(licenseTimeMillis);
        dos.writeUTF(skinMD5);
        // The following fields depend on the product version and must be written in the order decode() reads them
        final ProductVersion productVersion = getContext().getProductVersion();
        // The nested checks and the field order form the wire layout and must match decode
        // exactly. A field added here needs the same version gate and the same position there.
        if (productVersion.isEqualOrGreaterThan(ProductVersion.V_3_2_0)) {
            // The ordinal is sent, so reordering or inserting NetworkState constants changes what
            // the other side decodes.
            dos.writeInt(networkState.ordinal());
            dos.writeUTF(googlePlayStartId);
            dos.writeUTF(googlePlaySignature);
            dos.writeUTF(googlePlayData);
            if ( productVersion.isEqualOrGreaterThan(ProductVersion.V_3_4_5) ) {
                dos.writeInt(availableSdks.size());
                for (String sdk : availableSdks) {
                    dos.writeUTF(sdk);
                }
            }
        }
        // Written after the SDK list. Every version that passes this check also passed the two
        // above.
        if ( productVersion.isEqualOrGreaterThan(ProductVersion.V_3_4_19)) {
            dos.writeUTF(googleAdId);
        }
        if ( productVersion.isEqualOrGreaterThan(ProductVersion.V_3_4_81)) {
            dos.writeUTF(deviceId);
            dos.writeUTF(androidId);
        }
    }

    @Override
    public void decode(DataInputStream dis) throws IOException {
        this.channelId = dis.readInt();
        this.consumerId = dis.readUTF();
        this.numberOfStarts = dis.readShort();
        this.numberOfEnterTries = dis.readShort();
        this.userCode = dis.readUTF();
        this.firstGaa = dis.readBoolean();
        this.authorisationKey = dis.readUTF();
        this.msUniqueId = dis.readLong();
        this.multiLangIndex = dis.readInt();
        this.licenseTimeMillis = dis.readLong();
        this.skinMD5 = dis.readUTF();
        final ProductVersion productVersion = getContext().getProductVersion();
        
        // Reset before the version-dependent fields are read
        availableSdks = new HashSet<String>();
        
        if (productVersion.isEqualOrGreaterThan(ProductVersion.V_3_2_0)) {
            // An ordinal outside the enum throws ArrayIndexOutOfBoundsException instead of falling
            // back to a default.
            this.networkState = NetworkState.values()[dis.readInt()];
            this.googlePlayStartId = dis.readUTF();
            this.googlePlaySignature = dis.readUTF();
            this.googlePlayData = dis.readUTF();
            if ( productVersion.isEqualOrGreaterThan(ProductVersion.V_3_4_5) ) {
                // A zero or negative count reads no entries. No upper limit is applied.
                final int numberOfSdks = dis.readInt();
                for ( int i = 0; i < numberOfSdks; i++ ) {
                    final String sdk = dis.readUTF();
                    availableSdks.add(sdk);
                }

            }
        }
        if ( productVersion.isEqualOrGreaterThan(ProductVersion.V_3_4_19)) {
            this.googleAdId = dis.readUTF();
        }

        if ( productVersion.isEqualOrGreaterThan(ProductVersion.V_3_4_81)) {
            this.deviceId = dis.readUTF();
            this.androidId = dis.readUTF();
        }
    }


    @Override
    public NetworkState getNetworkState() {
        return this.networkState;
    }

    @Override
    public void setNetworkState(NetworkState networkState) {
        this.networkState = networkState;
    }

    @Override
    public void acceptMemory(IMemory memory) {
        // Each stored value has a default, so a fresh device encodes channel 0 and empty strings
        // instead of failing on null.
        this.channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID, IntegerValue.ZERO).getValue();
        this.consumerId = memory.getStringValue(IId.STRING_VALUE_CONSUMER_ID, StringValue.EMPTY).getValue();
        this.numberOfStarts = memory.getIntegerValue(IId.INT_VALUE_NUMBER_OF_STARTS, IntegerValue.ZERO).getValue();
        this.numberOfEnterTries = memory.getIntegerValue(IId.INT_VALUE_NUMBER_OF_ENTRIES_TRIES, IntegerValue.ZERO).getValue();
        this.userCode = memory.getStringValue(IId.STRING_VALUE_USER_CODE, StringValue.EMPTY).getValue();
        this.authorisationKey = memory.getStringValue(IId.STRING_VALUE_AUTHORISATION_KEY, StringValue.EMPTY).getValue();
        this.msUniqueId = memory.getLongValue(IId.LONG_VALUE_MS_UNIQUE_ID, LongValue.ZERO).getValue();
        // Memory key of the multi-language index
        this.multiLangIndex = memory.getIndexerValue(Integer.valueOf(285147138), IndexerValue.MINUS_ONE).getValue();
        // This is the time the memory is accepted, not a stored value; SubscribeAction reads its
        // license time from memory instead.
        this.licenseTimeMillis = System.currentTimeMillis();
        this.skinMD5 = memory.getStringValue(IId.STRING_VALUE_SKIN_MD5, StringValue.EMPTY).getValue();
        this.googlePlayStartId = memory.getStringValue(IId.STRING_VALUE_GOOGLE_PLAY_START_ID, StringValue.EMPTY).getValue();
        this.googlePlaySignature = memory.getStringValue(IId.STRING_VALUE_GOOGLE_PLAY_SIGNATURE_DATA, StringValue.EMPTY).getValue();
        this.googlePlayData = memory.getStringValue(IId.STRING_VALUE_GOOGLE_PLAY_SIGNED_DATA, StringValue.EMPTY).getValue();
    }
    
    @Override
    public void acceptAdvertisingId(final String id) {
        this.googleAdId = id;
    }

    @Override
    public void acceptAvailableServiceProviders(final Map<String, Set<String>> sdks) {
        // Only the "billing" entry is used. If it is missing, the previous set is kept. The map's
        // own set is stored, so later changes to it reach encode.
        final Set<String> availableBillingSdks = sdks.get("billing");
        if (availableBillingSdks != null) {
            this.availableSdks = availableBillingSdks;
        }
    }

    @Override
    public void acceptTelephonyInfo(final TelephonyInfo telephonyInfo) {
        // Both values must be non-null when the product version is V_3_4_81 or later, because
        // encode writes them with writeUTF.
        deviceId = telephonyInfo.getImei();
        androidId = telephonyInfo.getAndroidId();
    }

}

/*
 * Carries a billing cache-update request: a set of SDK names, an item type, a channel id, a
 * consumer id, and country and language. It moves between a string parameter map
 * (acceptParameters/offerParameters) and a binary stream (encode/decode). The parameter path
 * overwrites sdks, itemType and channelId. acceptMemory fills channelId only if it is not yet
 * positive, and acceptAvailableServiceProviders fills sdks only while it is null, so values
 * arriving first win. Both map and stream join the SDK names with commas.
 */
package com.solsalor.sdk.billing.flow;

import com.solsalor.sdk.billing.IAvailableServiceProvidersAware;
import com.solsalor.shared.IId;
import com.solsalor.shared.ITimeLimited;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.core.type.IntegerValue;
import com.solsalor.shared.core.type.StringValue;
import com.solsalor.shared.flow.server.BaseIdentifyAction;
import com.solsalor.util.StringUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UpdateCacheAction extends BaseIdentifyAction implements ITimeLimited, IAvailableServiceProvidersAware {

    @Deprecated
    public static final String ITEM_TYPE = "itemType";
    public static final String SDKS = "sdks";
    private static final String SDK_DELIMITER = ",";

    /**
     * Stays null until a parameter, a stream or the provider map sets it; formatSdks writes null
     * as an empty string.
     */
    public Set<String> sdks;

    /**
     * Replaced by acceptParameters and decode; "IN_APP" holds only until one of them runs.
     */
    public String itemType = "IN_APP";
    /**
     * Starts at 0 and changes only through setTimeoutInSeconds.
     */
    private int timeoutInSecs;

    @Override
    public Integer getId() {
        return IId.ACTION_SDK_UPDATE_CACHE;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_3_3;
    }

    @Override
    public void acceptMemory(IMemory memory) {
        super.acceptMemory(memory);
        // A positive channel id already set, for example by acceptParameters, is kept; otherwise
        // the cached id is used, defaulting to 0.
        if (channelId <= 0) {
            channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID_CACHED, IntegerValue.ZERO).getValue();
        }
        consumerId = memory.getStringValue(IId.STRING_VALUE_CONSUMER_ID, StringValue.EMPTY).getValue();
    }

    @Override
    public void acceptAvailableServiceProviders(Map<String, Set<String>> sdks) {
        // After acceptParameters or decode, sdks is a set, even an empty one, so the "billing"
        // entry is then ignored. If the map has no "billing" key, sdks stays null.
        if (this.sdks == null) {
            this.sdks = sdks.get("billing");
        }
    }

    @Override
    public void acceptParameters(Map<String, String> parameters) {
        super.acceptParameters(parameters);
        sdks = parseSdks(valueToString(parameters.get(SDKS)));
        itemType = valueToString(parameters.get(ITEM_TYPE));
        channelId = parseChannelId(valueToString(parameters.get("channelId")));
    }

    private int parseChannelId(String channelId) {
        // Empty input gives 0 and "12" gives 12; a non-numeric string makes Integer.valueOf throw
        // NumberFormatException.
        return StringUtil.isEmpty(channelId) ? 0 : Integer.valueOf(channelId);
    }

    private Set<String> parseSdks(String sdksAsString) {
        final Set<String> parsedSdks;
        // Empty input returns an immutable empty set, so callers must not add to the result.
        if (StringUtil.isEmpty(sdksAsString)) {
            parsedSdks = Collections.emptySet();
        } else {
            // Duplicates collapse and order is lost: "a,b,a" gives {a, b}. String.split drops
            // trailing empty pieces, so "a,b," also gives {a, b}.
            String[] sdkSplit = sdksAsString.split(SDK_DELIMITER);
            parsedSdks = new HashSet<String>(sdkSplit.length);
            for (String sdk : sdkSplit) {
                parsedSdks.add(sdk);
            }
        }
        return parsedSdks;
    }

    @Override
    public Map<String, String> offerParameters() {
        Map<String, String> parameters = super.offerParameters();
        parameters.put(SDKS, formatSdks(sdks));
        parameters.put(ITEM_TYPE, itemType);
        parameters.put("channelId", String.valueOf(channelId));
        return parameters;
    }

    private String formatSdks(Set<String> sdks) {
        String sdksString = "";
        if (sdks != null) {
            int sdkCount = sdks.size();
            for (String sdk : sdks) {
                sdksString += sdk;
                // The countdown puts the delimiter only between names: {a, b} gives "a,b" with no
                // trailing comma. The order follows the set's iteration, not the original input.
                if (--sdkCount > 0) {
                    sdksString += SDK_DELIMITER;
                }
            }
        }
        return sdksString;
    }

    @Override
    public void encode(DataOutputStream dataOutputStream) throws IOException {
        super.encode(dataOutputStream);
        // Fields are written after the base class fields, in the exact order decode reads them
        // back; changing one side breaks the other.
        dataOutputStream.writeUTF(country);
        dataOutputStream.writeUTF(language);
        dataOutputStream.writeUTF(formatSdks(sdks));
        dataOutputStream.writeUTF(itemType);
        dataOutputStream.writeInt(channelId);
    }

    @Override
    public void decode(DataInputStream dataInputStream) throws IOException {
        super.decode(dataInputStream);
        country = dataInputStream.readUTF();
        language = dataInputStream.readUTF();
        String sdksString = dataInputStream.readUTF();
        sdks = parseSdks(sdksString);
        itemType = dataInputStream.readUTF();
        channelId = dataInputStream.readInt();
    }

    @Override
    public int getTimeoutInSeconds() {
        return timeoutInSecs;
    }

    @Override
    public void setTimeoutInSeconds(int timeoutInSeconds) {
        this.timeoutInSecs = timeoutInSeconds;
    }
}

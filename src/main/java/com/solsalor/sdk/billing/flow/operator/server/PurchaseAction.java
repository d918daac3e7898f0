package com.solsalor.sdk.billing.flow.operator.server;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.core.IDeviceInfo;
import com.solsalor.shared.core.IDeviceInfoAware;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.core.IMemoryAware;
import com.solsalor.shared.core.ITelephonyInfoAware;
import com.solsalor.shared.core.TelephonyInfo;
import com.solsalor.shared.core.type.IntegerValue;
import com.solsalor.shared.core.type.StringValue;
import com.solsalor.shared.flow.server.ServerAction;
import com.solsalor.util.StringUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Server action that submits a purchase. Memory provides the consumer id, channel, country and
 * language, each with a default. Telephony provides mcc and mnc, and device info provides the
 * handset model and, if still unset, the language. paymentPartnerId, inAppItemId, developerPayload
 * and ticketId are set by no callback and must be assigned before encode. The handset model is on
 * the wire only when the context product version is V_3_4_101 or later.
 */
public class PurchaseAction extends ServerAction implements IMemoryAware, ITelephonyInfoAware, IDeviceInfoAware {

    public String  consumerId;
    public Integer channelId;
    public String  paymentPartnerId;
    /**
     * Boxed Integer: encode unboxes it for writeInt, so it must be assigned before encoding or
     * NullPointerException is thrown.
     */
    public Integer inAppItemId;
    public String  language;
    public String  country;
    public String  developerPayload;
    public String  mcc;
    public String  mnc;
    public int     ticketId;
    public String  phoneHandsetModel;

    public PurchaseAction() {
    }

    @Override
    public Integer getId() {
        return IId.ACTION_PURCHASE_ACTION;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_4_88;
    }

    @Override
    public void acceptMemory(IMemory memory) {
        // Each lookup supplies an EMPTY or ZERO default, so an absent memory key yields that
        // default value instead of depending on IMemory's behaviour for missing keys.
        consumerId = memory.getStringValue(IId.STRING_VALUE_CONSUMER_ID, StringValue.EMPTY).getValue();
        channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID, IntegerValue.ZERO).getValue();
        country = memory.getStringValue(IId.STRING_VALUE_COUNTRY, StringValue.EMPTY).getValue();
        language = memory.getStringValue(IId.STRING_VALUE_LANGUAGE_CODE, StringValue.EMPTY).getValue();
    }

    @Override
    public void encode(DataOutputStream output) throws IOException {
        output.writeUTF(consumerId);
        output.writeInt(channelId);
        output.writeUTF(paymentPartnerId);
        output.writeInt(inAppItemId);
        output.writeUTF(country);
        output.writeUTF(language);
        output.writeUTF(developerPayload);
        output.writeUTF(StringUtil.coerceToEmptyIfNull(mcc));
        output.writeUTF(StringUtil.coerceToEmptyIfNull(mnc));
        output.writeInt(ticketId);
        // The handset model is written only for V_3_4_101 or later, and decode applies the same
        // check. Both sides must see the same product version, or the next read from the stream
        // becomes misaligned.
        if (getContext().getProductVersion().isEqualOrGreaterThan(ProductVersion.V_3_4_101)) {
            output.writeUTF(StringUtil.coerceToEmptyIfNull(phoneHandsetModel));
        }
    }

    @Override
    public void decode(DataInputStream input) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        consumerId = input.readUTF();
        channelId = input.readInt();
        paymentPartnerId = input.readUTF();
        inAppItemId = input.readInt();
        country = input.readUTF();
        language = input.readUTF();
        developerPayload = input.readUTF();
        mcc = input.readUTF();
        mnc = input.readUTF();
        ticketId = input.readInt();

        if (getContext().getProductVersion().isEqualOrGreaterThan(ProductVersion.V_3_4_101)) {
            phoneHandsetModel = input.readUTF();
        }
    }

    @Override
    public void acceptTelephonyInfo(TelephonyInfo info) {
        this.mcc = info.getMcc();
        this.mnc = info.getMnc();
    }

    @Override
    public void acceptDeviceInfo(IDeviceInfo deviceInfo) {
        // Language taken from memory is kept when acceptMemory ran first; the device locale is
        // used only while language is still null.
        if (language == null) {
            this.language = deviceInfo.getLocaleLanguageCode();
        }
        this.phoneHandsetModel = deviceInfo.getModelName();
    }

}

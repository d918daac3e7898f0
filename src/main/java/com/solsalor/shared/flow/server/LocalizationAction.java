/*
 * Builds the localization request that asks for content in one language. acceptMemory,
 * acceptDeviceInfo and acceptTelephonyInfo fill the channel, language, mcc, skin MD5 and image
 * info; encode and decode then transcode these values in one fixed order. The image info map only
 * travels when the context product version is at least V_3_4_92, so both ends must see the same
 * version. acceptMemory always overwrites the language, so acceptDeviceInfo must run after it for
 * the device locale to fill an empty stored code.
 */
package com.solsalor.shared.flow.server;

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
import com.solsalor.shared.flow.TranscodableHashMap;
import com.solsalor.shared.flow.client.TimeLimitedServerAction;
import com.solsalor.shared.sunshine.localization.LocalizationUtil;
import com.solsalor.util.StringUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class LocalizationAction extends TimeLimitedServerAction implements IMemoryAware, IDeviceInfoAware, ITelephonyInfoAware {

	// Incoming
	/**
	 * The {@link #channelId} identifies the distribution channel
	 */
	public int channelId;
	/**
	 * The {@link #languageIsoCode} indicates the language for which the client requires localization-content
	 */
	public String languageIsoCode;
	/**
	 * The {@link #mcc} as reported by the telephony info of the device
	 */
	public String mcc;
	/**
	 * The {@link #skinMd5} is the MD5 of the device skin
	 */
	public String skinMd5;
	/**
	 * Information about the stored localization images
	 */
	public TranscodableHashMap imgInfoMap;
		
	public LocalizationAction() {
	}
	
	public LocalizationAction(int channelId, String languageIsoCode, String mcc, String skinMd5, TranscodableHashMap imgInfoMap) {
		this.channelId = channelId;
		this.languageIsoCode = languageIsoCode;
		this.mcc = mcc;
		this.skinMd5 = skinMd5;
		this.imgInfoMap = imgInfoMap;
	}
	
	@Override
	public Integer getId() {
		return IId.ACTION_LOCALIZATION;
	}
	
	@Override
	public ProductVersion getSupportedMinimumProductVersion() {
		return ProductVersion.V_3_4_83;
	}

	/**
	 * Encodes this Action object
	 */
	@Override
	public void encode(DataOutputStream dos) throws IOException {	
		dos.writeInt(channelId);		
		dos.writeUTF(languageIsoCode);
		// writeUTF throws on null, so a missing mcc is sent as an empty string and comes back as
		// "" rather than null; the language and skin MD5 are not coerced and must be set by this
		// point.
		dos.writeUTF(StringUtil.coerceToEmptyIfNull(mcc));
		dos.writeUTF(skinMd5);
		
		// A null product version skips the map, so the stream ends after the skin MD5; decode
		// applies the same check so both sides stay aligned.
		final ProductVersion prodver = super.getContext().getProductVersion();
		if (prodver != null) {
			if (prodver.isEqualOrGreaterThan(ProductVersion.V_3_4_92)) {
				this.imgInfoMap.encode(dos);
			}
		}
	}
	
	/**
	 * Decodes this Action object
	 */
	@Override
	public void decode(DataInputStream dis) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		this.channelId = dis.readInt();
		this.languageIsoCode = dis.readUTF();
		this.mcc = dis.readUTF();
		this.skinMd5 = dis.readUTF();
		
		// A fresh empty map is created before the version check, so older versions decode to an
		// empty map instead of a stale or null one.
		this.imgInfoMap = new TranscodableHashMap();
		
		final ProductVersion prodver = super.getContext().getProductVersion();
		if (prodver != null) {
			if (prodver.isEqualOrGreaterThan(ProductVersion.V_3_4_92)) {
				this.imgInfoMap.decode(dis);
			}
		}
	}
	
	@Override
	public void acceptDeviceInfo(IDeviceInfo deviceInfo) {
		// This only fills a blank language, for example the empty string left by acceptMemory when
		// no language code is stored.
		if (StringUtil.isEmpty(this.languageIsoCode)) {
			this.languageIsoCode = deviceInfo.getLocaleLanguageCode();
		}
	}

	@Override
	public void acceptMemory(IMemory memory) {
		super.acceptMemory(memory);
		this.channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID, IntegerValue.ZERO).getValue();
		// A stored channel id of zero or less, including the ZERO default when none is stored,
		// falls back to the cached id; with neither stored the result is -1.
		if(this.channelId <= 0) {
			this.channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID_CACHED, IntegerValue.MINUS_ONE).getValue();
		}
		this.skinMd5 = memory.getStringValue(IId.STRING_VALUE_SKIN_MD5, StringValue.EMPTY).getValue();
		// This replaces any language passed to the constructor, even with an empty string.
		this.languageIsoCode = memory.getStringValue(IId.STRING_VALUE_LANGUAGE_CODE, StringValue.EMPTY).getValue();
		this.imgInfoMap = LocalizationUtil.getImageInfoFromMemory(memory);
	}
	
	@Override
	public void acceptTelephonyInfo(final TelephonyInfo telephonyInfo) {
		this.mcc = telephonyInfo.getMcc();
	}
}

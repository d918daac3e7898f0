/*
 * Abstract base for identify actions that collect device, SIM and session identifiers from memory,
 * telephony info, device info and a string parameter map. Call order matters. acceptMemory sets
 * imsi only when memory holds a non-empty one, acceptTelephonyInfo fills imsi only if it is still
 * null, and acceptDeviceInfo fills language only if it is empty. acceptParameters then overwrites
 * the listed fields. acceptParameters, offerParameters, encode and decode share the same version
 * gates: deviceSerial from V_3_4_4, channelId from V_3_4_7 and mnc from V_3_4_10. country and
 * language appear in the parameter map but are never written to the stream.
 */
package com.solsalor.shared.flow.server;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.communication.IParametersAware;
import com.solsalor.shared.core.IDeviceInfo;
import com.solsalor.shared.core.IDeviceInfoAware;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.core.IMemoryAware;
import com.solsalor.shared.core.ITelephonyInfoAware;
import com.solsalor.shared.core.TelephonyInfo;
import com.solsalor.shared.core.type.IntegerValue;
import com.solsalor.shared.core.type.StringValue;
import com.solsalor.util.StringUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseIdentifyAction extends ServerAction implements IParametersAware, IMemoryAware, ITelephonyInfoAware, IDeviceInfoAware {

	//Common data used in all identifies
	public String imsi;
	public String imei;
	public String alias;
	public String consumerId;
	public String terminalId;
	public String simSerial;
	public String operator;
	public String mcc;
	public String mnc;

	public String origin;
	public String promo;
	public String originCid;

	public String manufacturerId;
	public String sessionId;
	public String country;
	public String language;

	// V3_4_4 Fields
	public String deviceSerial;

	// V3_4_7 Fields
	public int channelId;

	/**
	 * These are the map keys used by acceptParameters and offerParameters, and both sides must
	 * agree on them exactly. Note that SIM_SERIAL and DEVICE_SERIAL use underscores while the rest
	 * are camelCase.
	 */
	public static final String IMSI = "imsi";
	public static final String IMEI = "imei";
	public static final String ALIAS = "alias";
	public static final String CONSUMER_ID = "consumerId";
	public static final String TERMINAL_ID = "terminalId";
	public static final String SIM_SERIAL = "sim_serial";
	public static final String MCC = "mcc";
	public static final String MNC = "mnc";
	public static final String MANUFACTURER_ID = "manufacturerId";
	public static final String OPERATOR = "operator";
	public static final String SESSION_ID = "sessionId";
	public static final String ORIGIN = "origin";
	public static final String PROMO = "promo";
	public static final String ORIGIN_CID = "originCid";
	public static final String COUNTRY = "country";
	public static final String LANGUAGE = "language";

	public static final String DEVICE_SERIAL = "device_serial";

	public static final String CHANNEL_ID = "channelId";

	@Override
	public void acceptMemory(IMemory memory) {
		// Memory supplies neither value, so both are set to empty. This keeps them non-null for
		// writeUTF in encode.
		manufacturerId = "";
		operator = "";
		country = memory.getStringValue(IId.STRING_VALUE_COUNTRY, StringValue.EMPTY).getValue();
		language = memory.getStringValue(IId.STRING_VALUE_LANGUAGE_CODE, StringValue.EMPTY).getValue();
		alias = memory.getStringValue(IId.STRING_VALUE_ALIAS, StringValue.EMPTY).getValue();
		terminalId = memory.getStringValue(IId.STRING_VALUE_TERMINAL_ID, StringValue.EMPTY).getValue();
		sessionId = memory.getStringValue(IId.STRING_VALUE_SESSION_ID, StringValue.EMPTY).getValue();
		promo = memory.getStringValue(IId.STRING_VALUE_PROMO, StringValue.EMPTY).getValue();
		origin = memory.getStringValue(IId.STRING_VALUE_ORIGIN, StringValue.EMPTY).getValue();
		originCid = memory.getStringValue(IId.STRING_VALUE_ORIGIN_CID, StringValue.EMPTY).getValue();
		// Only a non-empty stored imsi replaces the field. An empty one leaves any earlier value,
		// or null so that acceptTelephonyInfo can fill it later.
		final String imsi = memory.getStringValue(IId.STRING_VALUE_IMSI, StringValue.EMPTY).getValue();
		if (!StringUtil.isEmpty(imsi)) {
			this.imsi = imsi;
		}

		// An absent channel id falls back to 0.
		this.channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID, IntegerValue.ZERO).getValue();
	}

	@Override
	public void acceptTelephonyInfo(TelephonyInfo telephonyInfo) {
		mcc = telephonyInfo.getMcc();
		mnc = telephonyInfo.getMnc();
		imei = telephonyInfo.getImei();
		// Only null counts as unset here, so any non-null imsi already present, even an empty one,
		// is kept.
		if (imsi == null) {
			imsi = telephonyInfo.getImsi();
		}
		simSerial = telephonyInfo.getSimSerial();
	}

	@Override
	public void acceptDeviceInfo(IDeviceInfo deviceInfo) {
		// A language taken from memory wins. The device locale is used only when it is blank.
		if (StringUtil.isEmpty(language)) {
			language = deviceInfo.getLocaleLanguageCode();
		}
		// A null serial becomes an empty string, which keeps encode's writeUTF from failing.
		deviceSerial = (deviceInfo.getDeviceSerialNumber() != null) ? deviceInfo.getDeviceSerialNumber() : "";
	}

	@Override
	public void acceptParameters(Map<String, String> parameters) {
		// Every listed field is overwritten from the map, whether or not its key is present.
		consumerId = valueToString(parameters.get(CONSUMER_ID));
		imei = valueToString(parameters.get(IMEI));
		imsi = valueToString(parameters.get(IMSI));
		alias = valueToString(parameters.get(ALIAS));
		terminalId = valueToString(parameters.get(TERMINAL_ID));
		simSerial = valueToString(parameters.get(SIM_SERIAL));
		mcc = valueToString(parameters.get(MCC));
		manufacturerId = valueToString(parameters.get(MANUFACTURER_ID));
		operator = valueToString(parameters.get(OPERATOR));
		sessionId = valueToString(parameters.get(SESSION_ID));
		origin = valueToString(parameters.get(ORIGIN));
		promo = valueToString(parameters.get(PROMO));
		originCid = valueToString(parameters.get(ORIGIN_CID));
		country = valueToString(parameters.get(COUNTRY));
		language = valueToString(parameters.get(LANGUAGE));

		// These nested gates mirror offerParameters, encode and decode, so a field read from
		// parameters is also the one written.
		final ProductVersion productVersion = getContext().getProductVersion();
		if (productVersion.isEqualOrGreaterThan(ProductVersion.V_3_4_4)) {
			deviceSerial = valueToString(parameters.get(DEVICE_SERIAL));
			if (productVersion.isEqualOrGreaterThan(ProductVersion.V_3_4_7)) {
				final String channelIdAsString = valueToString(parameters.get(CHANNEL_ID));
				// A missing or empty channel id keeps the value from acceptMemory. A non-numeric
				// one makes Integer.parseInt throw NumberFormatException.
				if (StringUtil.isNotEmpty(channelIdAsString)) {
					channelId = Integer.parseInt(channelIdAsString);
				}
			}
		}
		// This gate stands apart from the nested one. Below V_3_4_10, mnc keeps the value set by
		// acceptTelephonyInfo.
		if (productVersion.isEqualOrGreaterThan(ProductVersion.V_3_4_10)) {
			mnc = valueToString(parameters.get(MNC));
		}
	}

	@Override
	public Map<String, String> offerParameters() {
		// Fields go in unchanged, so values may be null. channelId is always present as text from
		// V_3_4_7, so 0 becomes "0".
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put(CONSUMER_ID, consumerId);
		parameters.put(IMEI, imei);
		parameters.put(IMSI, imsi);
		parameters.put(ALIAS, alias);
		parameters.put(TERMINAL_ID, terminalId);
		parameters.put(SIM_SERIAL, simSerial);
		parameters.put(MCC, mcc);
		parameters.put(MANUFACTURER_ID, manufacturerId);
		parameters.put(OPERATOR, operator);
		parameters.put(SESSION_ID, sessionId);
		parameters.put(ORIGIN, origin);
		parameters.put(PROMO, promo);
		parameters.put(ORIGIN_CID, originCid);
		parameters.put(COUNTRY, country);
		parameters.put(LANGUAGE, language);

		final ProductVersion productVersion = getContext().getProductVersion();
		if (productVersion.isEqualOrGreaterThan(ProductVersion.V_3_4_4)) {
			parameters.put(DEVICE_SERIAL, deviceSerial);
			if (productVersion.isEqualOrGreaterThan(ProductVersion.V_3_4_7)) {
				parameters.put(CHANNEL_ID, String.valueOf(channelId));
			}
		}

		if (productVersion.isEqualOrGreaterThan(ProductVersion.V_3_4_10)) {
			parameters.put(MNC, mnc);
		}

		return parameters;
	}

	@Override
	public void encode(DataOutputStream dout) throws IOException {
		// Only consumerId, mcc and mnc are coerced from null to empty. Every other string must
		// already be non-null or writeUTF throws.
		dout.writeUTF(StringUtil.coerceToEmptyIfNull(consumerId));
		dout.writeUTF(imei);
		dout.writeUTF(imsi);
		dout.writeUTF(alias);
		dout.writeUTF(terminalId);
		dout.writeUTF(simSerial);
		dout.writeUTF(StringUtil.coerceToEmptyIfNull(mcc));
		dout.writeUTF(manufacturerId);
		dout.writeUTF(operator);
		dout.writeUTF(sessionId);
		dout.writeUTF(origin);
		dout.writeUTF(promo);
		dout.writeUTF(originCid);

		// A version at least V_3_4_4 but below V_3_4_7 writes deviceSerial with no channelId.
		// decode must follow the same nesting.
		final ProductVersion productVersion = getContext().getProductVersion();
		if (productVersion.isEqualOrGreaterThan(ProductVersion.V_3_4_4)) {
			dout.writeUTF(deviceSerial);
			if (productVersion.isEqualOrGreaterThan(ProductVersion.V_3_4_7)) {
				dout.writeInt(channelId);
			}
		}

		if (productVersion.isEqualOrGreaterThan(ProductVersion.V_3_4_10)) {
			dout.writeUTF(StringUtil.coerceToEmptyIfNull(mnc));
		}
	}

	@Override
	public void decode(DataInputStream din) throws IOException {
		// decode reads in the exact order encode writes. country and language are not on the
		// stream, so they keep whatever value they already had.
		consumerId = din.readUTF();
		imei = din.readUTF();
		imsi = din.readUTF();
		alias = din.readUTF();
		terminalId = din.readUTF();
		simSerial = din.readUTF();
		mcc = din.readUTF();
		manufacturerId = din.readUTF();
		operator = din.readUTF();
		sessionId = din.readUTF();
		origin = din.readUTF();
		promo = din.readUTF();
		originCid = din.readUTF();

		final ProductVersion productVersion = getContext().getProductVersion();
		if (productVersion.isEqualOrGreaterThan(ProductVersion.V_3_4_4)) {
			deviceSerial = din.readUTF();
			if (productVersion.isEqualOrGreaterThan(ProductVersion.V_3_4_7)) {
				channelId = din.readInt();
			}
		}

		if (productVersion.isEqualOrGreaterThan(ProductVersion.V_3_4_10)) {
			mnc = din.readUTF();
		}
	}
}

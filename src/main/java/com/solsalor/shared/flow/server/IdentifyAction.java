/*
 * Identifies the client by adding partner, cmsId, the msisdn and three Google Play fields on top
 * of the base identify data. The values come either from memory in acceptMemory or from a string
 * map in acceptParameters; offerParameters turns them back into such a map. encode and decode
 * write them after the base fields. Which fields are present depends on the context's product
 * version: msisdn only below V_3_2_0 and the Google Play fields only from V_3_1_0. Both sides must
 * therefore see the same version, or the stream is misread.
 */
package com.solsalor.shared.flow.server;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.core.type.IntegerValue;
import com.solsalor.shared.core.type.StringValue;
import com.solsalor.util.StringUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

public class IdentifyAction extends BaseIdentifyAction {
	
	/**
	 * These keys are used by both acceptParameters and offerParameters, so a map produced by one
	 * can be read by the other.
	 */
	public static final String PARTNER = "partner";
	public static final String CMS_ID = "cmsId";
	@Deprecated
	public final static String MSISDN = "msisdn";
	public final static String GOOGLE_PLAY_START_ID = "googlePlayStartId";
	public final static String GOOGLE_PLAY_SIGNATURE = "googlePlaySignature";
	public final static String GOOGLE_PLAY_DATA = "googlePlayData";
	
	public String partner;
	public String cmsId;
	@Deprecated
	public String msisdn;
	public String googlePlayStartId;
	public String googlePlaySignature;
	public String googlePlayData;
	
	@Override
	public Integer getId() {
		return IId.ACTION_IDENTIFY;
	}

	@Override
	public ProductVersion getSupportedMinimumProductVersion() {
		return ProductVersion.FIRST;
	}
	
	@Override
	public void acceptMemory(IMemory memory) {
		super.acceptMemory(memory);
		this.partner = memory.getStringValue(IId.STRING_VALUE_PARTNER, StringValue.EMPTY).getValue();
		this.cmsId = memory.getStringValue(IId.STRING_VALUE_CMS_ID, StringValue.EMPTY).getValue();
		// The base class's acceptMemory has already run, so the cached channel id is used only if
		// that left channelId non-positive; the default here is 0, not -1.
		if (this.channelId <= 0) {
			this.channelId = memory.getIntegerValue(IId.INT_VALUE_CHANNEL_ID_CACHED, IntegerValue.ZERO).getValue();
		}
		this.googlePlayStartId = memory.getStringValue(IId.STRING_VALUE_GOOGLE_PLAY_START_ID, StringValue.EMPTY).getValue();
		this.googlePlaySignature = memory.getStringValue(IId.STRING_VALUE_GOOGLE_PLAY_SIGNATURE_DATA, StringValue.EMPTY).getValue();
		this.googlePlayData = memory.getStringValue(IId.STRING_VALUE_GOOGLE_PLAY_SIGNED_DATA, StringValue.EMPTY).getValue();
	}
	
	@Override
	public void acceptParameters(Map<String, String> parameters) {
		super.acceptParameters(parameters);
		// Each raw map value passes through the inherited valueToString before it is stored.
		this.partner = valueToString(parameters.get(PARTNER));
		this.cmsId = valueToString(parameters.get(CMS_ID));
		// The two version gates overlap. A version from V_3_1_0 up to but not including V_3_2_0
		// uses both msisdn and the Google Play fields, V_3_2_0 and later uses only the Google Play
		// fields, and anything below V_3_1_0 uses only msisdn.
		if (!getContext().getProductVersion().isEqualOrGreaterThan(ProductVersion.V_3_2_0)) {
			this.msisdn = valueToString(parameters.get(MSISDN));
		}
		if (getContext().getProductVersion().isEqualOrGreaterThan(ProductVersion.V_3_1_0)) {
			this.googlePlayStartId = valueToString(parameters.get(GOOGLE_PLAY_START_ID));
			this.googlePlaySignature = valueToString(parameters.get(GOOGLE_PLAY_SIGNATURE));
			this.googlePlayData = valueToString(parameters.get(GOOGLE_PLAY_DATA));
		}
	}
	
	@Override
	public Map<String, String> offerParameters() {
		// Entries are added to the map from the base class, so base and identify parameters come
		// back together; a null field is stored as a null value.
		Map<String, String> parameters = super.offerParameters();
		parameters.put(PARTNER, partner);
		parameters.put(CMS_ID, cmsId);
		if (!getContext().getProductVersion().isEqualOrGreaterThan(ProductVersion.V_3_2_0)) {
			parameters.put(MSISDN, msisdn);
		}
		if (getContext().getProductVersion().isEqualOrGreaterThan(ProductVersion.V_3_1_0)) {
			parameters.put(GOOGLE_PLAY_START_ID, googlePlayStartId);
			parameters.put(GOOGLE_PLAY_SIGNATURE, googlePlaySignature);
			parameters.put(GOOGLE_PLAY_DATA, googlePlayData);
		}
		return parameters;
	}
	
	@Override
	public void encode(DataOutputStream out) throws IOException {
		super.encode(out);
		out.writeUTF(partner);
		// The inherited country and language are written here, between partner and cmsId, not by
		// super.encode.
		out.writeUTF(country);
		out.writeUTF(language);
		out.writeUTF(cmsId);
		if (!getContext().getProductVersion().isEqualOrGreaterThan(ProductVersion.V_3_2_0)) {
			// Only the msisdn is coerced to an empty string, so a null msisdn still encodes.
			out.writeUTF(StringUtil.coerceToEmptyIfNull(msisdn));
		}
		if (getContext().getProductVersion().isEqualOrGreaterThan(ProductVersion.V_3_1_0)) {
			out.writeUTF(googlePlayStartId);
			out.writeUTF(googlePlaySignature);
			out.writeUTF(googlePlayData);
		}
	}

	@Override
	public void decode(DataInputStream in) throws IOException {
		// The base fields are read first and then this class's fields, in the same order and with
		// the same version gates that encode used.
		super.decode(in);
		this.partner = in.readUTF();
		this.country = in.readUTF();
		this.language = in.readUTF();
		this.cmsId = in.readUTF();
		if (!getContext().getProductVersion().isEqualOrGreaterThan(ProductVersion.V_3_2_0)) {
			this.msisdn = in.readUTF();
		}
		if (getContext().getProductVersion().isEqualOrGreaterThan(ProductVersion.V_3_1_0)) {
			this.googlePlayStartId = in.readUTF();
			this.googlePlaySignature = in.readUTF();
			this.googlePlayData = in.readUTF();
		}
	}

}

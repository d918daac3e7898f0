/*
 * Reports a legacy Fortumo purchase result along with device telephony data. acceptTelephonyInfo
 * copies operator and device identifiers into the action before encode. encode always writes every
 * field, but decode reads the amount/currency pair and the telephony block only when the context's
 * product version is new enough. equals and hashCode work over the same thirteen fields.
 */
package com.solsalor.sdk.billing.flow;

import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.core.ITelephonyInfoAware;
import com.solsalor.shared.core.TelephonyInfo;
import com.solsalor.shared.flow.server.ServerAction;
import com.solsalor.util.StringUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Use for sending Purchase Result from Fortumo in the legacy purchase flow.
 *
 */
public class LegacyFortumoPurchaseResultAction extends ServerAction implements ITelephonyInfoAware {

    /**
     * Starts as an empty string and is written without null coercion, unlike token and currency.
     */
    @Deprecated
    public String orderId = ""; // do not use
    public String purchaseStatus;
    @Deprecated
    public String token = "";
    public int purchaseTicketId;
    public String sdk;
    @Deprecated
    public boolean isAcknowledgementRequired;
    /**
     * Boxed Double defaulting to 0.0. encode sends 0 when it is null, and decode keeps the prior
     * value for peers below V_3_4_14.
     */
    @Deprecated
    public Double amount  = 0.0;
    @Deprecated
    public String currency  = "";

    //TelephonyInfo
    public String mcc;
	public String mnc;
	public String imei;
	public String imsi;
	public String simSerial;

    @Override
    public Integer getId() {
        return IId.ACTION_SDK_LEGACY_FORTUMO_PURCHASE_RESULT;
    }

    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_4_5;
    }

    @Override
    public void acceptTelephonyInfo(TelephonyInfo telephonyInfo) {
        this.mcc = telephonyInfo.getMcc();
        this.mnc = telephonyInfo.getMnc();
        this.imei = telephonyInfo.getImei();
        // An imsi already set on the action is kept, and only a null one is filled from
        // telephonyInfo. The other four telephony fields are always overwritten.
        if (this.imsi == null)
        	this.imsi = telephonyInfo.getImsi();
        this.simSerial = telephonyInfo.getSimSerial();
    }

    @Override
    public void encode(DataOutputStream dataOutputStream) throws IOException {
        // The write order is the wire format and must match decode exactly: orderId,
        // purchaseStatus, token, ticket id, sdk, acknowledgement flag, amount, currency, then the
        // five telephony strings.
        dataOutputStream.writeUTF(this.orderId);
        dataOutputStream.writeUTF(this.purchaseStatus);
        // A null token, currency or telephony string is routed through coerceToEmptyIfNull before
        // writing, so after a round trip it comes back as an empty string rather than null.
        dataOutputStream.writeUTF(StringUtil.coerceToEmptyIfNull(this.token));
        dataOutputStream.writeInt(this.purchaseTicketId);
        dataOutputStream.writeUTF(this.sdk);
        dataOutputStream.writeBoolean(this.isAcknowledgementRequired);
        // A null amount is sent as 0.0; the value is unboxed only when it is non-null.
        dataOutputStream.writeDouble(this.amount != null ? this.amount : 0);
        dataOutputStream.writeUTF(StringUtil.coerceToEmptyIfNull(this.currency));
        dataOutputStream.writeUTF(StringUtil.coerceToEmptyIfNull(this.mcc));
		dataOutputStream.writeUTF(StringUtil.coerceToEmptyIfNull(this.mnc));
		dataOutputStream.writeUTF(StringUtil.coerceToEmptyIfNull(this.imei));
		dataOutputStream.writeUTF(StringUtil.coerceToEmptyIfNull(this.imsi));
		dataOutputStream.writeUTF(StringUtil.coerceToEmptyIfNull(this.simSerial));
    }

    @Override
    public void decode(DataInputStream dataInputStream) throws IOException, ClassNotFoundException, InstantiationException,
            IllegalAccessException {
        this.orderId = dataInputStream.readUTF();
        this.purchaseStatus = dataInputStream.readUTF();
        this.token = dataInputStream.readUTF();
        this.purchaseTicketId = dataInputStream.readInt();
        this.sdk = dataInputStream.readUTF();
        this.isAcknowledgementRequired = dataInputStream.readBoolean();
        // Amount and currency are read only for V_3_4_14 or newer. For example, at exactly
        // V_3_4_14 they are read but the telephony block is not, so mcc through simSerial keep
        // their previous values, which are null on a fresh instance.
        if (getContext().getProductVersion().isEqualOrGreaterThan(ProductVersion.V_3_4_14)) {
            this.amount = dataInputStream.readDouble();
            this.currency = dataInputStream.readUTF();
        }
        // The stream has no field markers, so these version gates must match exactly what each
        // peer version sends, or every later read is misaligned.
        if (getContext().getProductVersion().isEqualOrGreaterThan(ProductVersion.V_3_4_15)) {
            this.mcc = dataInputStream.readUTF();
    		this.mnc = dataInputStream.readUTF();
            this.imei = dataInputStream.readUTF();
            this.imsi = dataInputStream.readUTF();
            this.simSerial = dataInputStream.readUTF();
        }
    }

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds each field with the usual multiply-by-31 step over the same fields equals
		// compares, so equal actions hash equally. The boolean adds 1231 for true and 1237 for
		// false.
		result = prime * result + ((amount == null) ? 0 : amount.hashCode());
		result = prime * result
				+ ((currency == null) ? 0 : currency.hashCode());
		result = prime * result + ((imei == null) ? 0 : imei.hashCode());
		result = prime * result + ((imsi == null) ? 0 : imsi.hashCode());
		result = prime * result + (isAcknowledgementRequired ? 1231 : 1237);
		result = prime * result + ((mcc == null) ? 0 : mcc.hashCode());
		result = prime * result + ((orderId == null) ? 0 : orderId.hashCode());
		result = prime * result + ((mnc == null) ? 0 : mnc.hashCode());
		result = prime * result
				+ ((purchaseStatus == null) ? 0 : purchaseStatus.hashCode());
		result = prime * result + purchaseTicketId;
		result = prime * result + ((sdk == null) ? 0 : sdk.hashCode());
		result = prime * result
				+ ((simSerial == null) ? 0 : simSerial.hashCode());
		result = prime * result + ((token == null) ? 0 : token.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Because the classes must match exactly, a subclass instance is never equal to this
		// class, even when every field matches.
		if (getClass() != obj.getClass())
			return false;
		LegacyFortumoPurchaseResultAction other = (LegacyFortumoPurchaseResultAction) obj;
		if (amount == null) {
			if (other.amount != null)
				return false;
		} else if (!amount.equals(other.amount))
			return false;
		if (currency == null) {
			if (other.currency != null)
				return false;
		} else if (!currency.equals(other.currency))
			return false;
		if (imei == null) {
			if (other.imei != null)
				return false;
		} else if (!imei.equals(other.imei))
			return false;
		if (imsi == null) {
			if (other.imsi != null)
				return false;
		} else if (!imsi.equals(other.imsi))
			return false;
		if (isAcknowledgementRequired != other.isAcknowledgementRequired)
			return false;
		if (mcc == null) {
			if (other.mcc != null)
				return false;
		} else if (!mcc.equals(other.mcc))
			return false;
		if (orderId == null) {
			if (other.orderId != null)
				return false;
		} else if (!orderId.equals(other.orderId))
			return false;
		if (mnc == null) {
			if (other.mnc != null)
				return false;
		} else if (!mnc.equals(other.mnc))
			return false;
		if (purchaseStatus == null) {
			if (other.purchaseStatus != null)
				return false;
		} else if (!purchaseStatus.equals(other.purchaseStatus))
			return false;
		if (purchaseTicketId != other.purchaseTicketId)
			return false;
		if (sdk == null) {
			if (other.sdk != null)
				return false;
		} else if (!sdk.equals(other.sdk))
			return false;
		if (simSerial == null) {
			if (other.simSerial != null)
				return false;
		} else if (!simSerial.equals(other.simSerial))
			return false;
		if (token == null) {
			if (other.token != null)
				return false;
		} else if (!token.equals(other.token))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Leaves out amount and currency, and prints the device identifiers as they are.
		return "LegacyFortumoPurchaseResultAction [orderId=" + orderId
				+ ", purchaseStatus=" + purchaseStatus + ", token=" + token
				+ ", sdk=" + sdk + ", purchaseTicketId=" + purchaseTicketId
				+ ", isAcknowledgementRequired=" + isAcknowledgementRequired
				+ ", mcc='" + mcc + '\''
				+ ", mnc='" + mnc + '\''
				+ ", imei='" + imei + '\''
				+ ", imsi='" + imsi + '\''
				+ ", simSerial='" + simSerial + '\'' + ']';
	}
	
}

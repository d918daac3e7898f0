/*
 * Immutable value holding a store purchase's token, data and signature as given, with
 * null-tolerant equality and hashing over all three fields so instances can serve as map or set
 * keys.
 */
package com.solsalor.shared.spi.billing.storeservice;

public class StorePurchase {

	public StorePurchase(String purchaseToken, String purchaseData, String signature) {
		super();
		this.purchaseToken = purchaseToken;
		this.purchaseData = purchaseData;
		this.signature = signature;
	}
	
	/**
	 * Fields are final and set only by the constructor; any may be null, which equals, hashCode
	 * and toString all accept.
	 */
	private final String purchaseToken;
	private final String purchaseData;
	private final String signature;
	
	public String getPurchaseToken() {
		return purchaseToken;
	}
	
	public String getPurchaseData() {
		return purchaseData;
	}
	
	public String getSignature() {
		return signature;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds fields as result = 31 * result + fieldHash, with null counted as 0; e.g. all three
		// null gives ((31 + 0) * 31 + 0) * 31 + 0 = 29791.
		result = prime * result + ((purchaseData == null) ? 0 : purchaseData.hashCode());
		result = prime * result + ((purchaseToken == null) ? 0 : purchaseToken.hashCode());
		result = prime * result + ((signature == null) ? 0 : signature.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		StorePurchase other = (StorePurchase) obj;
		if (purchaseData == null) {
			if (other.purchaseData != null)
				return false;
		} else if (!purchaseData.equals(other.purchaseData))
			return false;
		if (purchaseToken == null) {
			if (other.purchaseToken != null)
				return false;
		} else if (!purchaseToken.equals(other.purchaseToken))
			return false;
		if (signature == null) {
			if (other.signature != null)
				return false;
		} else if (!signature.equals(other.signature))
			return false;
		return true;
	}
	
	@Override
	public String toString() {
		return "StorePurchase [purchaseToken=" + purchaseToken + ", purchaseData=" + purchaseData + ", signature="
				+ signature + "]";
	}
}

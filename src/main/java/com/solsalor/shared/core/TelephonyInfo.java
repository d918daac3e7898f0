/*
 * Immutable holder of seven device and SIM identifier strings, set once in the constructor and
 * exposed through getters. toString prints all of them with labels.
 */
package com.solsalor.shared.core;

public class TelephonyInfo {
	
	private final String imei;
	private final String imsi;
	private final String phoneNumber;
	private final String simSerial;
	private final String androidId;
	/**
	 * Held as strings, so leading zeros in either code are kept exactly as given.
	 */
	private final String mcc;
	private final String mnc;

	public TelephonyInfo(String imei, String imsi, String phoneNumber, String simSerial, String androidId, String mcc, String mnc) {
		this.imei = imei;
		this.imsi = imsi;
		this.phoneNumber = phoneNumber;
		this.simSerial = simSerial;
		this.androidId = androidId;
		this.mcc = mcc;
		this.mnc = mnc;
	}
	
	public String getImei() {
		return imei;
	}

	public String getImsi() {
		return imsi;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getSimSerial() {
		return simSerial;
	}
	
	public String getAndroidId() {
		return androidId;
	}
	
	public String getMcc() {
		return mcc;
	}
	
	public String getMnc() {
		return mnc;
	}

	@Override
	public String toString() {
		// Null fields print as 'null' through string concatenation, and the output includes every
		// identifier, the phone number among them.
		return "IMEI: " + imei + ", IMSI: " + imsi + ", TELEPHONE_NUMBER: " + phoneNumber + ", SIM_SERIAL: " + simSerial + ", ANDROID_ID: " + androidId + ", MCC: " + mcc + ", MNC: " + mnc;
	}
}

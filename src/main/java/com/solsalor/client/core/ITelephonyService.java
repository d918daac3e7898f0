package com.solsalor.client.core;

import com.solsalor.shared.core.TelephonyInfo;

/**
 * The device's telephony identity, and SMS sending.
 */
public interface ITelephonyService {

    String getImsi();

    String getImei();

    String getTelephoneNumber();

    String getSimSerial();

    String getMcc();

    TelephonyInfo getInfo();

    void sendSMS(String destinationAddress, String text);
}

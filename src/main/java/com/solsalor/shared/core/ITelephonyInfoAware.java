package com.solsalor.shared.core;

public interface ITelephonyInfoAware {

    void acceptTelephonyInfo(TelephonyInfo telephonyInfo);
}

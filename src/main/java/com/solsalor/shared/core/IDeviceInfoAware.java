package com.solsalor.shared.core;

public interface IDeviceInfoAware {

    void acceptDeviceInfo(IDeviceInfo deviceInfo);
}

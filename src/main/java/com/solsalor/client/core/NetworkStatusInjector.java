/*
 * Hands the device's network state, as read at the moment of injection, to INetworkAware objects
 * and ignores others; this class does not push later changes.
 */
package com.solsalor.client.core;

import com.solsalor.shared.DependencyInjector;
import com.solsalor.shared.core.IDeviceInfo;
import com.solsalor.shared.core.INetworkAware;

public class NetworkStatusInjector implements DependencyInjector
{
    private final IDeviceInfo deviceInfo;

    public NetworkStatusInjector(IDeviceInfo deviceIfo) {
        deviceInfo = deviceIfo;
    }

    @Override
    public void accept(Object subjectOfInjection)
    {
        if (subjectOfInjection instanceof INetworkAware)
        {
            ((INetworkAware)subjectOfInjection).setNetworkState(deviceInfo.getNetworkState());
        }
    }
}

/*
 * Hands the stored IDeviceInfo to any object that implements IDeviceInfoAware. Objects of other
 * types, and null, are left untouched.
 */
package com.solsalor.shared.core;

import com.solsalor.shared.DependencyInjector;

public class DeviceInfoInjector implements DependencyInjector {

	private final IDeviceInfo deviceInfo;

	public DeviceInfoInjector(IDeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	@Override
	public void accept(Object subjectOfInjection) {
		if (subjectOfInjection instanceof IDeviceInfoAware) {
			((IDeviceInfoAware) subjectOfInjection).acceptDeviceInfo(deviceInfo);
		}
	}
}

package com.solsalor.sdk.billing.operator.common.network;

import android.content.Context;

import com.solsalor.client.core.DeviceInfo;
import com.solsalor.shared.core.IDeviceInfo;
import com.solsalor.shared.core.INetworkAware;

/**
 * Uses the device info facility to check whether the network state is
 * either WIFI, mobile or OTHER.
 */
public class DeviceNetworkChecker implements NetworkChecker {
	private IDeviceInfo deviceInfo;

	public DeviceNetworkChecker(Context context) {
		this.deviceInfo = new DeviceInfo(context, null);
	}

	@Override
	public boolean isConnected() {
		boolean isConnected = false;

		INetworkAware.NetworkState networkState = this.deviceInfo.getNetworkState();

		// Any state other than MOBILE, WIFI or OTHER counts as disconnected; a null state throws
		// from the switch.
		switch (networkState) {
			case MOBILE:
			case WIFI:
			case OTHER:
				isConnected = true;
				break;
			default:
				break;
		}

		return isConnected;
	}
}

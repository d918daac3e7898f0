package com.solsalor.client.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.solsalor.shared.core.IDeviceInfo;
import com.solsalor.shared.core.INetworkAware;
import com.solsalor.util.StringUtil;

/**
 * Build values are captured once at construction. The locale and network state are queried on
 * every call.
 */
public final class DeviceInfo implements IDeviceInfo {

    private final Context context;
    private final String DEVICE;
    private final String MODEL;
    private final String PRODUCT;
    private final String BRAND;
    private final String OS_VERSION;
    private final int SDK_VERSION;
    private final String DEVICE_SERIAL_NUMBER;
    private final String DEVICE_UNIQUE_ID;

    public DeviceInfo(Context context, String uniqueDeviceId) {
        this.context = context;
        DEVICE = Build.DEVICE;
        MODEL = Build.MODEL;
        PRODUCT = Build.PRODUCT;
        BRAND = Build.BRAND;
        // For example, os.version "3.4.0" and release "4.4" give "3.4.0 (4.4)".
        OS_VERSION = System.getProperty("os.version") + " (" + Build.VERSION.RELEASE + ")";
        // Build.VERSION.SDK holds the API level as a string, so "19" becomes 19.
        SDK_VERSION = Integer.parseInt(Build.VERSION.SDK);
        DEVICE_SERIAL_NUMBER = Build.SERIAL;
        // A blank uniqueDeviceId falls back to Build.SERIAL.
        DEVICE_UNIQUE_ID = StringUtil.isBlank(uniqueDeviceId) ? DEVICE_SERIAL_NUMBER : uniqueDeviceId;
    }

    @Override
    public String getDeviceName() {
        return DEVICE;
    }

    @Override
    public String getModelName() {
        return MODEL;
    }

    @Override
    public String getProductName() {
        return PRODUCT;
    }

    @Override
    public String getBrandName() {
        return BRAND;
    }

    @Override
    public String getOsVersion() {
        return OS_VERSION;
    }

    @Override
    public int getSdkVersion() {
        return SDK_VERSION;
    }

    @Override
    public String getLocaleLanguageCode() {
        // Reads the current configuration on each call, so locale changes are seen.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    @Override
    public String getDeviceSerialNumber() {
        return DEVICE_SERIAL_NUMBER;
    }

    /**
     * Wi-Fi is checked first, so WIFI is reported when both Wi-Fi and mobile are connected. Every
     * other case, including no connection at all, returns OTHER.
     */
    @Override
    public INetworkAware.NetworkState getNetworkState() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
            return INetworkAware.NetworkState.WIFI;
        }

        ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); 
        if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) { 
            return INetworkAware.NetworkState.MOBILE;
        }

        return INetworkAware.NetworkState.OTHER;
    }

    @Override
    public synchronized String getUniqueDeviceId() {
        return DEVICE_UNIQUE_ID;
    }

}

package com.solsalor.client.gms;

/**
 * Google Play services are not installed on the device.
 */
@SuppressWarnings("serial")
public class GooglePlayServicesNotAvailableException extends Exception {
}

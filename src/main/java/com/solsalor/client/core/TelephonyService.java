/*
 * Reads device, subscriber and SIM identifiers from the Android telephony and settings APIs once,
 * in the constructor, and keeps them in one TelephonyInfo that every getter reads from. It also
 * sends plain text SMS through the default SmsManager.
 */
package com.solsalor.client.core;

import android.content.Context;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.solsalor.shared.core.TelephonyInfo;
import com.solsalor.util.StringUtil;

public class TelephonyService implements ITelephonyService
{
	private final TelephonyInfo info;

	public TelephonyService(Context context)
	{
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

		// Null results become empty strings, which the IMSI length check below relies on.
		String imei = StringUtil.coerceToEmptyIfNull(telephonyManager.getDeviceId());
        String imsi = StringUtil.coerceToEmptyIfNull(telephonyManager.getSubscriberId());
		String telephoneNumber = StringUtil.coerceToEmptyIfNull(telephonyManager.getLine1Number());
		String simSerial = StringUtil.coerceToEmptyIfNull(telephonyManager.getSimSerialNumber());
		String androidId = StringUtil.coerceToEmptyIfNull(Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
				
		String simOperator = telephonyManager.getSimOperator();
		String mcc = null;
		String mnc = null;
        // mcc is the first three characters and mnc the rest; both stay null when the operator
        // code is missing or shorter than three.
        if (simOperator != null && simOperator.length() >= 3) {
            mcc = simOperator.substring(0, 3);
            mnc = simOperator.substring(3);

        	// MNC may not contain 3 digits
        	if(simOperator.length() == 5 && imsi.length() > 3) {
            	imsi = new StringBuilder(imsi).insert(3, "0").toString();
        	}
        }

        info = new TelephonyInfo(imei, imsi, telephoneNumber, simSerial, androidId, mcc, mnc);
	}

    @Override
    public String getImsi()
    {
        return info.getImsi();
    }

    @Override
    public String getImei()
    {
        return info.getImei();
    }

    @Override
    public String getTelephoneNumber()
    {
        return info.getPhoneNumber();
    }

    @Override
    public String getSimSerial()
    {
        return info.getSimSerial();
    }

	@Override
	public String getMcc() {
    	return info.getMcc();
    }

    @Override
    public TelephonyInfo getInfo() {
        return info;
    }

	@Override
	public void sendSMS(String destinationAddress, String text) {
		// No sent or delivery intents are passed, so the caller gets no notice of the outcome.
		SmsManager.getDefault().sendTextMessage(destinationAddress, null, text, null, null);
	}

}

package com.taltatia.bricknet;

import android.content.Intent;

import com.google.android.gms.plus.PlusShare;

/**
 * Holds the last deep link id handled. It is null until handleDeepLink runs.
 */
public class GoogleDeepLinkService {
    private static String s_deepLinkData = null;

    public static String GetDeepLinkData(){
        return s_deepLinkData;
    }

	// Stores the deep link id carried by the given intent.
	public static void handleDeepLink( Intent intent) {
		s_deepLinkData = PlusShare.getDeepLinkId(intent);
	}
	
	private native static void GotDeepLinkDataNative(String name);


}

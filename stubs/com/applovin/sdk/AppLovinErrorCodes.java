/* Stand-in for AppLovin's error codes (an ad service, not rebuilt): the one that the stand-in gives. */
package com.applovin.sdk;

public class AppLovinErrorCodes
{
	public static final int NO_FILL = 204;
}

/* Stand-in for MoPub's ad error codes (an ad service, not rebuilt): the one that the stand-in gives. */
package com.mopub.mobileads;

public enum MoPubErrorCode
{
	NETWORK_NO_FILL
}

/* Stand-in for MoPub's native ad error codes (an ad service, not rebuilt): the one that the stand-in gives. */
package com.mopub.nativeads;

public enum NativeErrorCode
{
	NETWORK_NO_FILL
}

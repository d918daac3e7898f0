/* Stand-in for MoPub's base of native ad data (an ad service, not rebuilt). */
package com.mopub.nativeads;

public abstract class BaseNativeAd
{
}

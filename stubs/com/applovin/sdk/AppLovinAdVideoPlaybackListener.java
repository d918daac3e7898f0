/* Stand-in for AppLovin's video playback listener (an ad service, not rebuilt); its callbacks are called by nothing here. */
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener
{
}

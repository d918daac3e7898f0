/* Stand-in for MoPub's native ad request parameters (an ad service, not rebuilt): the stand-in server serves its whole ad. */
package com.mopub.nativeads;

import java.util.EnumSet;

public class RequestParameters
{
	public enum NativeAdAsset
	{
		TITLE, TEXT, ICON_IMAGE, MAIN_IMAGE, CALL_TO_ACTION_TEXT, STAR_RATING
	}

	public static class Builder
	{
		public Builder desiredAssets(EnumSet<NativeAdAsset> assets)
		{
			return this;
		}

		public Builder keywords(String keywords)
		{
			return this;
		}

		public RequestParameters build()
		{
			return new RequestParameters();
		}
	}
}

/*
 * Stand-in for MoPub's static native ad (an ad service, not rebuilt): the fields that the ad
 * server sent, by name: title, text, mainimage, iconimage, ctatext, starrating and clk (the click
 * destination); every other field is an extra.
 */
package com.mopub.nativeads;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StaticNativeAd extends BaseNativeAd
{
	private static final List<String> ASSETS = Arrays.asList("title", "text", "mainimage", "iconimage", "ctatext", "starrating", "clk");

	private final Map<String, String> mFields;
	private final Map<String, Object> mExtras = new HashMap<String, Object>();

	StaticNativeAd(Map<String, String> fields)
	{
		mFields = fields;
		for (Map.Entry<String, String> field : fields.entrySet())
			if (!ASSETS.contains(field.getKey())) mExtras.put(field.getKey(), field.getValue());
	}

	public String getTitle()
	{
		return mFields.get("title");
	}

	public String getText()
	{
		return mFields.get("text");
	}

	public String getMainImageUrl()
	{
		return mFields.get("mainimage");
	}

	public String getIconImageUrl()
	{
		return mFields.get("iconimage");
	}

	public String getCallToAction()
	{
		return mFields.get("ctatext");
	}

	public Double getStarRating()
	{
		String rating = mFields.get("starrating");
		return rating == null ? null : Double.valueOf(rating);
	}

	public String getClickDestinationUrl()
	{
		return mFields.get("clk");
	}

	public Map<String, Object> getExtras()
	{
		return mExtras;
	}
}

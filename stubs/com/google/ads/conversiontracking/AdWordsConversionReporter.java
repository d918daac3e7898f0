/* Stand-in for Google's AdWords conversion tracking (an ad service, not rebuilt): each conversion report is written to the device log under the tag "AdWordsConversion". */
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter
{
	public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean isRepeatable)
	{
		Log.i("AdWordsConversion", "conversion " + conversionId + " label " + label + " value " + value + " repeatable " + isRepeatable);
	}
}

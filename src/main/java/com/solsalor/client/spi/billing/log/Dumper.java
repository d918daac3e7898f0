package com.solsalor.client.spi.billing.log;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * Class for dumping information.
 *
 */
public class Dumper {

	/**
	 * Dumps the contants of the bundle in Logcat
	 * @param tag Log tag
	 * @param bundle
	 */
	public static void dumpBundle(String tag, Bundle bundle) {
		// Precondition: bundle must be non-null, since its key set is read without a check.
		Log.d(tag, " == bundle dump ==");

		Set<String> keys = bundle.keySet();

		for (String key : keys) {
			Object obj = bundle.get(key);
			// A list value is logged one element per line under a header naming the key.
			if (obj instanceof ArrayList) {
				ArrayList<?> list = (ArrayList<?>) obj;
				Log.d(tag, "'" + key + "' is a list: ");
				for (int i = 0; i < list.size(); i++) {
					Log.d(tag, " - " + list.get(i));
				}
			} else {
				// A key mapped to null produces no log line at all.
				if (obj == null)
					continue;
				Log.d(tag, "'" + key + "' = '" + obj.toString() + "'");
			}
		}
		Log.d(tag, " =================");
	}

	/**
	 * Dumps the contents of the intent's extras in Logcat
	 * @param tag Log tag
	 * @param intent
	 */
	public static void dumpIntent(String tag, Intent intent) {
		Bundle extras = intent.getExtras();
		// An intent without extras logs nothing, not even the start and end markers.
		if (extras != null) {
			Set<String> keys = extras.keySet();
			Iterator<String> it = keys.iterator();
			Log.e(tag, "=== Dumping Intent start ===");

			while (it.hasNext()) {
				String key = it.next();
				Log.e(tag, "[" + key + "=" + extras.get(key) + "]");
			}

			Log.e(tag, "=== Dumping Intent end ===");
		}
	}
}

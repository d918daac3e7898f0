/* Stand-in for Fabric (a crash-report service, not rebuilt): with() starts the given kits and logs which. */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric
{
	private Fabric()
	{
	}

	public static Fabric with(Context context, Kit... kits)
	{
		StringBuilder names = new StringBuilder();
		for (Kit kit : kits)
			names.append(names.length() > 0 ? ", " : "").append(kit.getClass().getSimpleName());
		Log.i("Fabric", "started for " + context.getPackageName() + " with " + names);
		return new Fabric();
	}
}

/*
 * Stand-in for Google Play services' ResultCallback (Play services are not in this project).
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R>
{
	void onResult(R result);
}

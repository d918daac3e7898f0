/*
 * Base Activity that hands its lifecycle, key and configuration callbacks to one static Delegator
 * created for ProductType.FLEXION_SDK. Its static hooks let other activities report their own
 * lifecycle to that same delegator. Subclasses name the activity to launch through
 * getWrappeActivityClassName, which onCreate records for startGame.
 */
package com.solsalor.client.sunshine;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.solsalor.shared.ProductType;
import com.solsalor.util.LogTag;

/**
 * Fashions Activities from the Store's SDKs into Activities that won't trigger the effective Activity lifecycle methods of the Store's SDK, but
 * rather just behave as expected.
 * 
 */
public abstract class WrapperActivity extends Activity {

	/**
	 * Static, so startGame uses the value from the most recent onCreate of any subclass.
	 */
	private static String wrappeActivityClassName;

	private static final String TAG = LogTag.COMMON.getTag(WrapperActivity.class);

	/**
	 * Shared by every instance, which lets a recreated activity reach the context and listener
	 * from the earlier onCreate.
	 */
	private static final Delegator delegator = new Delegator(ProductType.FLEXION_SDK);

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		wrappeActivityClassName = getWrappeActivityClassName();
		delegator.onCreate(bundle, this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		delegator.onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		delegator.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns the delegator's answer without calling super, so no default Activity key
		// handling runs, and keys other than back return false.
		return delegator.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		delegator.onConfigChanged(newConfig);
	}

	/* delegated calls */

	public static final boolean wrappeeOnCreate(Activity activity) {
		delegator.wrappeeOnCreate(activity);
		// Returns true whatever the delegator returns.
		return true;
	}

	public static final boolean wrappeeOnResume(Activity activity) {
		delegator.wrappeeOnResume(activity);
		return true;
	}

	public static final boolean wrappeeOnStop(Activity activity) {
		delegator.wrappeeOnStop(activity);
		return true;
	}

	public static final boolean wrappeeOnDestroy(Activity activity) {
		delegator.wrappeeOnDestroy(activity);
		return true;
	}

	public static final void invokeWrappeeFinish(Activity activity) {
		delegator.invokeWrappeeFinish(activity);
	}
	
	/* utility methods */

	public static void startActivityOnUiThread(Activity activity, String activityClassName) {
		try {
			// An unknown class name is ignored without starting anything; the intent carries
			// FLAG_ACTIVITY_NEW_TASK.
			final Intent intent = new Intent(activity.getApplicationContext(), Class.forName(activityClassName));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (ClassNotFoundException ex) {
		}
	}

	public static void startGame(Activity activity, String sessionGameActivity) {
		// A null session activity falls back to the class name recorded in onCreate.
		startActivityOnUiThread(activity, sessionGameActivity == null ? wrappeActivityClassName : sessionGameActivity);
	}

	/* unwrapper/wrapped classes */

	protected abstract String getWrappeActivityClassName();

	private void configureWindow() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}

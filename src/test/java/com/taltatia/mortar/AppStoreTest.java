package com.taltatia.mortar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.taltatia.bricknet.GooglePlayAppStoreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

/** The engine asks whether another app is installed, opens it, or opens its store page. */
@RunWith(RobolectricTestRunner.class)
public class AppStoreTest
{
	@Test
	public void anInstalledAppOpensAndAMissingOneGetsItsStorePage()
	{
		MortarGameActivity activity = GameDriver.launch().get();
		assertFalse(GooglePlayAppStoreUtils.IsAppInstalled("com.taltatia.jetpack"));
		assertFalse(GooglePlayAppStoreUtils.OpenInstalledApp("com.taltatia.jetpack"));
		assertTrue(GooglePlayAppStoreUtils.OpenAppStorePage("com.taltatia.jetpack"));
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.taltatia.jetpack", store.getDataString());

		ShadowPackageManager packages = shadowOf(activity.getPackageManager());
		ComponentName main = new ComponentName("com.taltatia.jetpack", "com.taltatia.jetpack.Main");
		packages.addActivityIfNotPresent(main);
		assertTrue(GooglePlayAppStoreUtils.IsAppInstalled("com.taltatia.jetpack"));
		assertFalse(GooglePlayAppStoreUtils.OpenInstalledApp("com.taltatia.jetpack"));
		assertNull(shadowOf(activity).getNextStartedActivity());

		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(main, launcher);
		assertTrue(GooglePlayAppStoreUtils.OpenInstalledApp("com.taltatia.jetpack"));
		assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
	}
}

package com.taltatia.mortar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** The key/value store that the publisher's apps share: its file and every app's preferences. */
@RunWith(RobolectricTestRunner.class)
public class KeyStoreTest
{
	@Test
	public void aValueSetIsReadBack()
	{
		GameDriver.launch();
		assertEquals("", KeyStore.GetValue("coins"));
		assertEquals("success_none", KeyStore.GetAnalyticResult());

		assertTrue(KeyStore.SetValue("coins", "120"));
		assertEquals("success_both", KeyStore.GetAnalyticResult());
		assertEquals("120", KeyStore.GetValue("coins"));
		assertTrue(KeyStore.GetAnalyticLog().contains("get from preferences with rev:0"));
	}

	@Test
	public void theHighestRevisionWinsAcrossTheOtherAppsAndTheFile() throws Exception
	{
		GameDriver.launch();
		SharedPreferences other = installOtherGame("com.taltatia.othergame");
		other.edit().putString("gems", "9").putInt("gems~~rev", 4).commit();
		assertEquals("9", KeyStore.GetValue("gems"));
		assertEquals("success_preferences", KeyStore.GetAnalyticResult());

		KeyStore.SetFileValue("gems", "12", 7);
		assertEquals("12", KeyStore.GetValue("gems"));
		assertEquals("success_file", KeyStore.GetAnalyticResult());
		assertEquals("12", other.getString("gems", null));
		assertEquals(7, other.getInt("gems~~rev", -1));
	}

	@Test
	public void setIfReplacesOnlyTheExpectedValue()
	{
		GameDriver.launch();
		KeyStore.SetValue("name", "ann");
		assertFalse(KeyStore.SetValueIf("name", "bob", "carl"));
		assertEquals("failed_both", KeyStore.GetAnalyticResult());
		assertEquals("ann", KeyStore.GetValue("name"));

		assertTrue(KeyStore.SetValueIf("name", "bob", "ann"));
		assertEquals("success_both", KeyStore.GetAnalyticResult());
		assertEquals("bob", KeyStore.GetValue("name"));
	}

	@Test
	public void withoutTheFileTheValueStaysInThePreferences() throws Exception
	{
		GameDriver.launch();
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Taltatia").createNewFile());
		assertTrue(KeyStore.SetValue("coins", "5"));
		assertEquals("success_preferences", KeyStore.GetAnalyticResult());
		assertTrue(KeyStore.GetAnalyticLog().contains("failed to set key:coins to file"));
		assertEquals("5", KeyStore.GetValue("coins"));
	}

	/** Another of the publisher's games on the device (built for the same target), and its store. */
	private static SharedPreferences installOtherGame(String packageName) throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.targetSdkVersion = 23;
		info.applicationInfo.dataDir = new File(app.getDataDir().getParentFile(), packageName).getPath();
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		packages.installPackage(info);
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		packages.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(main, filter);
		return app.createPackageContext(packageName, 0).getSharedPreferences(packageName + ".UserStore", Context.MODE_PRIVATE);
	}
}

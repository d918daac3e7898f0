package com.taltatia.mortar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Locale;

import org.apache.http.conn.util.InetAddressUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

/** What the engine asks about the device and the app, its preferences and its cipher. */
@RunWith(RobolectricTestRunner.class)
public class DeviceQueriesTest
{
	@Test
	public void theEngineReadsTheDeviceAndTheApp()
	{
		MortarGameActivity activity = GameDriver.launch().get();
		AccountManager accounts = AccountManager.get(activity);
		shadowOf(accounts).addAccount(new Account("ann@example.com", "com.example"));
		shadowOf(accounts).addAccount(new Account("bob@example.com", "com.google"));
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		audio.setWiredHeadsetOn(true);
		Locale given = Locale.getDefault();
		Locale.setDefault(new Locale("pt", "BR"));
		try
		{
			assertEquals("pt-BR", HBSupport.GetDeviceLanguage());
			assertEquals("pt-BR", HBSupport.GetDeviceLocale());
			assertEquals("BR", HBSupport.GetCountry());
		}
		finally
		{
			Locale.setDefault(given);
		}
		assertEquals("ann@example.com,bob@example.com", HBSupport.GetAccountEmails());
		assertEquals("bob@example.com", HBSupport.GetGoogleAccount());
		assertEquals(5, HBSupport.GetMusicStreamVolume());
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), HBSupport.GetMusicStreamMaxVolume());
		assertEquals(1, HBSupport.AreHeadphonesConnected());
		assertEquals(String.valueOf(Build.VERSION.SDK_INT), HBSupport.GetAndroidVersion());
		assertEquals("1", HBSupport.GetPackageVersion());
		assertEquals("1.0", HBSupport.GetPackageVersionShort());
		assertTrue(HBSupport.GetDeviceTotalRAM() > 0);
		String uuid = HBSupport.GetUUID();
		assertEquals(36, uuid.length());
		assertEquals(uuid, HBSupport.GetUUID());
	}

	@Test
	public void theDeviceIdNeedsThePhonePermission()
	{
		MortarGameActivity activity = GameDriver.launch().get();
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		shadowOf(activity.getApplication()).denyPermissions("android.permission.READ_PHONE_STATE");
		assertEquals("", HBSupport.GetDeviceID());
		shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
		assertEquals("356938035643809", HBSupport.GetDeviceID());
	}

	@Test
	public void withoutPlayServicesTheAdvertisingIdIsTheAndroidId()
	{
		MortarGameActivity activity = GameDriver.launch().get();
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		assertEquals("9774d56d682e549c", HBSupport.GetAdvertisingId());
	}

	@Test
	public void touchscreenWifiAndTabletFollowTheDevice()
	{
		MortarGameActivity activity = GameDriver.launch().get();
		ShadowPackageManager packages = shadowOf(activity.getPackageManager());
		packages.setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, false);
		assertEquals(-1, HBSupport.GetTouchscreenCapabilities());
		packages.setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT, true);
		assertEquals(2, HBSupport.GetTouchscreenCapabilities());

		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(1, HBSupport.GetWifi());
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		assertEquals(0, HBSupport.GetWifi());

		assertEquals(0, HBSupport.IsDeviceTablet());
		ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
		display.setWidth(2560);
		display.setHeight(1600);
		display.setDensityDpi(160);
		assertEquals(1, HBSupport.IsDeviceTablet());
	}

	@Test
	public void addressListsHoldOneFamilyWithoutLoopbackOrZone()
	{
		for (String address : HBSupport.getIPAddresses(true))
			assertTrue(address, InetAddressUtils.isIPv4Address(address) && !address.startsWith("127."));
		for (String address : HBSupport.getIPAddresses(false))
			assertTrue(address, address.contains(":") && !address.contains("%") && !address.equals("0:0:0:0:0:0:0:1"));
	}

	@Test
	public void boolPreferencesAreKept()
	{
		GameDriver.launch();
		assertFalse(HBSupport.PreferenceKeyExists("tutorialDone"));
		assertFalse(HBSupport.GetBoolPreference("tutorialDone"));
		HBSupport.SetBoolPreference("tutorialDone", true);
		assertTrue(HBSupport.PreferenceKeyExists("tutorialDone"));
		assertTrue(HBSupport.GetBoolPreference("tutorialDone"));
	}

	@Test
	public void encryptedTextDecryptsWithTheSameKeyWholeAndZeroPadded() throws Exception
	{
		HBSupport.Init("0123456789abcdef", "fedcba9876543210");
		try
		{
			String text = "Crème brûlée für 5 €";
			byte[] bytes = text.getBytes("UTF-8");
			byte[] encrypted = HBSupport.Encrypt(text);
			assertEquals(bytes.length + 16 - bytes.length % 16, encrypted.length);
			byte[] decrypted = HBSupport.Decrypt(encrypted);
			assertArrayEquals(bytes, Arrays.copyOf(decrypted, bytes.length));
			assertArrayEquals(new byte[encrypted.length - bytes.length], Arrays.copyOfRange(decrypted, bytes.length, decrypted.length));
		}
		finally
		{
			HBSupport.Init("KEY_PLACEHOLDER_", "IV_PLACEHOLDER__");
		}
	}

	@Test
	public void theEngineCanOfferAnUpdate() throws Exception
	{
		MortarGameActivity activity = GameDriver.launch().get();
		Method show = HBSupport.class.getDeclaredMethod("ShowUpdateDialog", String.class);
		show.setAccessible(true);
		show.invoke(null, "market://details?id=" + activity.getPackageName());
		GameDriver.idle(10);
		assertEquals(activity.getString(R.string.new_version_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}

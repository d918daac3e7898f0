package com.taltatia.mortar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** What the engine asks of the app: quit, restart, a web page, the screen, home, the local address, expansion files. */
@RunWith(RobolectricTestRunner.class)
public class AppControlTest
{
	@Test
	public void quitFinishesTheGame()
	{
		MortarGameActivity activity = GameDriver.launch().get();
		activity.shutdownApp();
		GameDriver.idle(10);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void restartRelaunchesTheGameInThreeSeconds()
	{
		MortarGameActivity activity = GameDriver.launch().get();
		long now = System.currentTimeMillis();
		activity.restartApp();
		GameDriver.idle(10);

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.getType());
		assertTrue(alarm.getTriggerAtMs() >= now + 3000);
		assertEquals(activity.getComponentName(), shadowOf(alarm.operation).getSavedIntent().getComponent());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aWebPageOpensInTheBrowserOrReportsThatNoneCan()
	{
		MortarGameActivity activity = GameDriver.launch().get();
		assertTrue(activity.showWebHtml("http://example.com/news"));
		assertEquals("http://example.com/news", shadowOf(activity).getNextStartedActivity().getDataString());

		shadowOf(activity.getApplication()).checkActivities(true);
		assertFalse(activity.showWebHtml("http://example.com/news"));
	}

	@Test
	public void aScreenResolutionSetBeforeSystemInitIsTheOneTheEngineGets() throws Exception
	{
		MortarGameActivity activity = GameDriver.launch().get();
		MortarGameActivity.SetScreenResolution(800, 480);
		GameDriver.idle(10);
		GameDriver.renderer(activity).onDrawFrame(GameDriver.GL);
		assertTrue(GameDriver.saw("native_SystemInit(800, 480"));
	}

	@Test
	public void keepScreenOnAndHome()
	{
		MortarGameActivity activity = GameDriver.launch().get();
		HBSupport.SetKeepScreenOn(true);
		GameDriver.idle(10);
		assertTrue(activity.mView.getSurfaceView().getKeepScreenOn());

		HBSupport.HomeOut();
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void theLocalAddressIsReadOneCharacterAtATime()
	{
		String address = MortarGameActivity.getLocalIpAddress();
		if (address == null) address = ""; // a machine with loopback only
		assertEquals(address.length(), MortarGameActivity.lengthLocalIpAddress());
		StringBuilder read = new StringBuilder();
		for (int c; (c = MortarGameActivity.getLocalIpAddressCharacter()) != -1;)
			read.append((char) c);
		assertEquals(address, read.toString());
	}

	@Test
	public void expansionFileVersionIsEmptyWithoutTheDownloader()
	{
		GameDriver.launch();
		assertEquals("", MortarGameActivity.GetExpansionFileVersion());
	}
}

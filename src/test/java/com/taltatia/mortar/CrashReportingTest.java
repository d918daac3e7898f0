package com.taltatia.mortar;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The engine's crash reporting: started with the game activity, then its log, keys and events. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportingTest
{
	@Test
	public void theEnginesLogKeysAndEventsGoToTheCrashReport()
	{
		MortarGameActivity activity = GameDriver.launch().get();
		MortarCrashlytics.Initialise();
		MortarCrashlytics.Log("level 3 started");
		MortarCrashlytics.SetKeyValue_String("mode", "arcade");
		MortarCrashlytics.SetKeyValue_Float("speed", 1.5f);
		MortarCrashlytics.SetKeyValue_Int("score", 120);
		MortarCrashlytics.SendEvent("combo");

		assertEquals(Arrays.asList("started for " + activity.getPackageName() + " with Crashlytics, CrashlyticsNdk"), lines("Fabric"));
		assertEquals(Arrays.asList("log: level 3 started", "key: mode = arcade", "key: speed = 1.5", "key: score = 120"), lines("CrashlyticsCore"));
		assertEquals(Arrays.asList("event: combo"), lines("Answers"));
	}

	private static List<String> lines(String tag)
	{
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
	}
}

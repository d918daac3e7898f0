package com.taltatia.mortar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The activity's lifecycle reaches the engine, its listeners and notifiers. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest
{
	private final List<String> calls = new ArrayList<String>();

	@After
	public void forgetListeners()
	{
		MortarGameActivity.s_activityListeners.clear();
		MortarGameActivity.s_activityNotifiers.clear();
	}

	@Test
	public void lifecycleReachesTheEngineAndTheListenersInOrder()
	{
		MortarGameActivity.RegisterMortarActivityEventListener(new Recorder("a"));
		MortarGameActivity.RegisterMortarActivityEventListener(new Recorder("b"));
		final MortarGameActivity[] notified = new MortarGameActivity[1];
		MortarGameActivity.s_activityNotifiers.add(activity -> notified[0] = activity);

		ActivityController<MortarGameActivity> game = GameDriver.launch();
		game.get().onActivityResult(5, 0, null);
		game.pause().stop().destroy();

		assertEquals(Arrays.asList("a start", "b start", "a resume", "b resume", "a result 5", "b result 5",
				"b pause", "a pause", "b stop", "a stop", "b destroy", "a destroy"), calls);
		assertSame(game.get(), notified[0]);
		List<String> engine = GameDriver.engine();
		assertEquals(engine.indexOf("native_onPause()") + 1, engine.indexOf("native_saveOnExit()"));
	}

	@Test
	public void focusLossReachesTheEngineAndHoldsBackTouches()
	{
		ActivityController<MortarGameActivity> game = GameDriver.launch();
		game.windowFocusChanged(false);
		assertTrue(GameDriver.saw("native_onFocusLost()"));
		touch(game.get(), MotionEvent.ACTION_DOWN);
		assertFalse(GameDriver.saw("native_touchEvent"));

		game.windowFocusChanged(true);
		assertTrue(GameDriver.saw("native_onFocusRetrieved()"));
		touch(game.get(), MotionEvent.ACTION_DOWN);
		assertTrue(GameDriver.saw("native_touchEvent(0,"));
	}

	@Test
	public void aTouchDownWhenFocusIsLostIsReportedCancelled()
	{
		ActivityController<MortarGameActivity> game = GameDriver.launch();
		touch(game.get(), MotionEvent.ACTION_DOWN);
		game.windowFocusChanged(false);
		assertTrue(GameDriver.saw("native_touchEvent(3,"));
	}

	@Test
	public void audioPausesWithTheGameAndResumesWhenThePlayerIsBack()
	{
		ActivityController<MortarGameActivity> game = GameDriver.launch();
		SoundStateManager.onTouch();
		ShadowLog.clear();

		game.pause();
		game.get().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		GameDriver.idle(10);
		game.resume();
		assertEquals(1, count("native_pauseAudioSL()"));
		assertEquals(0, count("native_resumeAudioSL()"));

		game.get().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		GameDriver.idle(10);
		touch(game.get(), MotionEvent.ACTION_DOWN);
		assertEquals(1, count("native_resumeAudioSL()"));
	}

	static void touch(MortarGameActivity activity, int action)
	{
		long now = SystemClock.uptimeMillis();
		activity.mView.getSurfaceView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 20, 0));
	}

	private static int count(String line)
	{
		int n = 0;
		for (String l : GameDriver.engine())
			if (l.equals(line)) n++;
		return n;
	}

	private class Recorder implements MortarActivityEventListener
	{
		private final String name;

		Recorder(String name) { this.name = name; }

		public void OnMortarActivityStart(MortarGameActivity a) { calls.add(name + " start"); }
		public void OnMortarActivityResume(MortarGameActivity a) { calls.add(name + " resume"); }
		public void OnMortarActivityPause(MortarGameActivity a) { calls.add(name + " pause"); }
		public void OnMortarActivityStop(MortarGameActivity a) { calls.add(name + " stop"); }
		public void OnMortarActivityDestory(MortarGameActivity a) { calls.add(name + " destroy"); }
		public void OnMortarActivityResult(MortarGameActivity a, int request, int result, Intent data) { calls.add(name + " result " + request); }
	}
}

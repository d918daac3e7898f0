package com.taltatia.mortar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.widget.FrameLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher starts the game, and the view's renderer takes the engine from the splash to its steps. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest
{
	@Test
	public void launcherShowsTheGameViewAndItsRendererInitialisesAndStepsTheEngine() throws Exception
	{
		MortarGameActivity activity = GameDriver.launch().get();
		FrameLayout container = activity.findViewById(R.id.MortarViewContainer);
		assertSame(activity.mView.getSurfaceView(), container.getChildAt(0));
		assertTrue(GameDriver.saw("native_GLESVersion()"));

		int frames = GameDriver.runToGame(activity);

		List<String> engine = GameDriver.engine();
		int systemInit = index(engine, "native_SystemInit(1280, 720");
		int splashPixels = index(engine, "native_SetStartupTexture(int[9216], 128, 72, true)");
		int gameInit = index(engine, "native_GameInit()");
		int splashGone = index(engine, "native_SetStartupTexture(null, 0, 0, false)");
		int step = index(engine, "native_step()");
		assertTrue(index(engine, "native_InitFileManager(") < systemInit);
		assertTrue(systemInit < splashPixels && splashPixels < gameInit && gameInit < splashGone && splashGone < step);
		// The splash shows for its whole time, one frame every 250 ms here.
		assertTrue(frames >= SplashScreen.MIN_DISPLAY_MS / 250);
	}

	@Test
	public void systemInitWaitsForTheSurfaceSize() throws Exception
	{
		MortarGameActivity activity = GameDriver.launch().get();
		GLSurfaceView.Renderer renderer = GameDriver.renderer(activity);
		renderer.onSurfaceCreated(GameDriver.GL, null);
		renderer.onDrawFrame(GameDriver.GL);
		assertFalse(GameDriver.saw("native_SystemInit"));

		renderer.onSurfaceChanged(GameDriver.GL, 800, 480);
		renderer.onDrawFrame(GameDriver.GL);
		assertTrue(GameDriver.saw("native_SystemInit(800, 480"));
		assertFalse(GameDriver.saw("native_GameInit"));
	}

	@Test
	public void aRecreatedContextIsHandedBackBeforeTheNextSteps() throws Exception
	{
		MortarGameActivity activity = GameDriver.launch().get();
		GameDriver.runToGame(activity);
		GLSurfaceView.Renderer renderer = GameDriver.renderer(activity);
		renderer.onSurfaceCreated(GameDriver.GL, null);
		int before = GameDriver.engine().size();
		renderer.onDrawFrame(GameDriver.GL);
		renderer.onDrawFrame(GameDriver.GL);
		List<String> engine = GameDriver.engine();
		assertEquals("native_onResume(null, 1280, 720, false)", engine.get(before - 1));
		assertEquals("native_onResumeStep()", engine.get(before));
		assertEquals("native_step()", engine.get(before + 1));
	}

	static int index(List<String> lines, String prefix)
	{
		for (int i = 0; i < lines.size(); i++)
			if (lines.get(i).startsWith(prefix)) return i;
		throw new AssertionError("engine never got " + prefix + " in " + lines);
	}
}

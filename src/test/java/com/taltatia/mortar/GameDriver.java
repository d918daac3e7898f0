package com.taltatia.mortar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Plays the device for the tests and the start command: launches the game, drives its GL renderer, reads the engine's log. */
public final class GameDriver
{
	static final String ENGINE_TAG = "MortarEngine";

	/** A GL that accepts every call: the renderer's GL, which the device would give. */
	static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null);

	private GameDriver() {}

	/** The launcher activity of the manifest, created, started and resumed. */
	public static ActivityController<MortarGameActivity> launch()
	{
		return launch(null);
	}

	@SuppressWarnings("unchecked")
	static ActivityController<MortarGameActivity> launch(String data)
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (data != null)
			intent.setData(android.net.Uri.parse(data));
		try
		{
			Class<MortarGameActivity> launcher = (Class<MortarGameActivity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(launcher, intent).setup();
		}
		catch (ClassNotFoundException e)
		{
			throw new AssertionError(e);
		}
	}

	static GLSurfaceView.Renderer renderer(MortarGameActivity activity) throws Exception
	{
		Field field = activity.mView.getClass().getDeclaredField("m_renderer");
		field.setAccessible(true);
		return (GLSurfaceView.Renderer) field.get(activity.mView);
	}

	/** Surface created and sized, then frames until the splash has gone and the game has run a step. Returns the frames drawn. */
	static int runToGame(MortarGameActivity activity) throws Exception
	{
		GLSurfaceView.Renderer renderer = renderer(activity);
		renderer.onSurfaceCreated(GL, null);
		renderer.onSurfaceChanged(GL, 1280, 720);
		int frames = 0;
		while (!saw("native_step()") && frames < 40)
		{
			renderer.onDrawFrame(GL);
			idle(250);
			frames++;
		}
		return frames;
	}

	public static void idle(long millis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static List<String> engine()
	{
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ENGINE_TAG))
			lines.add(item.msg);
		return lines;
	}

	public static boolean saw(String line)
	{
		for (String l : engine())
			if (l.startsWith(line)) return true;
		return false;
	}
}

package com.taltatia.mortar;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solsalor.client.communication.EndpointConfig;
import com.solsalor.client.core.DefaultClientContext;
import com.solsalor.client.core.EmptyMemory;
import com.solsalor.shared.IMemorisable;
import com.solsalor.shared.core.IMemory;
import com.solsalor.shared.core.PersistenceException;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import server.billing.BillingServer;

/** Plays the device for the tests and the start command: launches the game, drives its GL renderer, reads the engine's log. */
public final class GameDriver
{
	static final String ENGINE_TAG = "MortarEngine";

	/** A GL that accepts every call: the renderer's GL, which the device would give. */
	static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null);

	private GameDriver() {}

	/**
	 * The game as the player starts it: the manifest's launcher (the billing SDK's FlexionActivity)
	 * runs its module flows against the billing server stand-in and starts the game activity, which
	 * is created, started and resumed.
	 */
	public static ActivityController<MortarGameActivity> launch()
	{
		return launch(null);
	}

	/** With data, a Google+ deep link: the activity that it resolves to (the game's) is created, started and resumed with it. */
	static ActivityController<MortarGameActivity> launch(String data)
	{
		if (data != null)
			return Robolectric.buildActivity(MortarGameActivity.class, link(data)).setup();
		BillingServer server = startBillingServer(BillingServer.DATA_FILE);
		try
		{
			return toGame(launcher());
		}
		finally
		{
			stopBillingServer(server);
		}
	}

	/** A Google+ deep link as Android hands it on: resolved through the manifest to the game activity, else an error. */
	static Intent link(String data)
	{
		Intent intent = new Intent("com.google.android.apps.plus.VIEW_DEEP_LINK", Uri.parse(data)).addCategory(Intent.CATEGORY_BROWSABLE);
		ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
		if (!MortarGameActivity.class.getName().equals(target.name))
			throw new AssertionError("the link opens " + target.name);
		return intent.setClassName(target.packageName, target.name);
	}

	/** The billing server stand-in, which the billing SDK's client is pointed at (README, solsalor.serverUrl). */
	public static BillingServer startBillingServer(File dataFile)
	{
		try
		{
			BillingServer server = BillingServer.start(dataFile);
			System.setProperty(EndpointConfig.SERVER_URL_PROPERTY, server.url());
			return server;
		}
		catch (Exception e)
		{
			throw new AssertionError(e);
		}
	}

	public static void stopBillingServer(BillingServer server)
	{
		server.stop();
		System.clearProperty(EndpointConfig.SERVER_URL_PROPERTY);
	}

	/** The billing SDK's memory before the launcher reads it: empty but for the values, and persisted. */
	public static IMemory sdkMemory(IMemorisable... values) throws PersistenceException
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		IMemory memory = EmptyMemory.of(DefaultClientContext.createInstance(RuntimeEnvironment.getApplication()));
		for (IMemorisable value : values)
			memory.set(value);
		memory.persist();
		return memory;
	}

	/**
	 * The manifest's launcher activity, created, started and resumed. The player has allowed the
	 * phone permission, which the billing SDK needs for the device's identity.
	 */
	public static Activity launcher()
	{
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		try
		{
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		}
		catch (ClassNotFoundException e)
		{
			throw new AssertionError(e);
		}
	}

	/**
	 * Plays the device while the launcher's flows run (on their own threads) until it has finished:
	 * the game activity that it starts is created, started and resumed; a later start of it reaches
	 * it as a new intent (launchMode singleTop). Null if the launcher finished without the game.
	 */
	public static ActivityController<MortarGameActivity> toGame(Activity launcher)
	{
		ActivityController<MortarGameActivity> game = null;
		long finishedAt = 0;
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; )
		{
			idle(20);
			// Robolectric keeps the starts twice, with and without a request code.
			Intent started = shadowOf(launcher).getNextStartedActivity();
			shadowOf(launcher).getNextStartedActivityForResult();
			if (started != null && MortarGameActivity.class.getName().equals(started.getComponent().getClassName()))
			{
				if (game == null)
					game = Robolectric.buildActivity(MortarGameActivity.class, started).setup();
				else
					game.newIntent(started);
			}
			else if (started == null && launcher.isFinishing())
			{
				if (finishedAt == 0)
					finishedAt = System.currentTimeMillis();
				else if (System.currentTimeMillis() - finishedAt > 200)
					return game;
			}
			pause(10);
		}
		throw new AssertionError("the launcher did not finish");
	}

	/**
	 * Plays the device until the condition holds: the main looper runs while the SDK's threads work. The limit leaves
	 * room for the SDK's own waits in real time, such as the operator's 45 s poll for an SMS purchase.
	 */
	public static void await(BooleanSupplier condition)
	{
		for (long end = System.currentTimeMillis() + 120000; !condition.getAsBoolean(); pause(10))
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			idle(20);
		}
	}

	/** The views that the activity shows, of the class, in layout order. */
	public static <V extends View> List<V> views(Activity activity, Class<V> viewClass)
	{
		List<V> found = new ArrayList<V>();
		List<View> views = new ArrayList<View>();
		views.add(activity.getWindow().getDecorView());
		for (int i = 0; i < views.size(); i++)
		{
			View view = views.get(i);
			if (viewClass.isInstance(view))
				found.add(viewClass.cast(view));
			if (view instanceof ViewGroup)
				for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++)
					views.add(((ViewGroup) view).getChildAt(c));
		}
		return found;
	}

	/** Whether the activity shows the text. */
	public static boolean shows(Activity activity, String text)
	{
		for (TextView view : views(activity, TextView.class))
			if (text.equals(view.getText().toString()))
				return true;
		return false;
	}

	/** The button that shows the text. */
	public static Button button(Activity activity, String text)
	{
		for (Button button : views(activity, Button.class))
			if (text.equals(button.getText().toString()))
				return button;
		throw new AssertionError("no button " + text);
	}

	/** Real time, for the SDK's worker threads. */
	public static void pause(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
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

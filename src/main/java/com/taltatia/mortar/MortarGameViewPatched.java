/*
 * Hosts the game's OpenGL surface: it sets the EGL context version and config chooser, installs a
 * renderer, and sends key and touch input to the game. The nested renderer runs on the GL thread.
 * It first drives system initialisation and a splash screen, then hands off once to full game
 * initialisation, and after that every frame goes to the game manager. Launch data from the
 * activity's intent goes to the native library around that hand-off: notification extras before
 * game initialisation, and a launch URI after it. The config chooser asks EGL for candidate
 * configs and ranks them by depth, caveat and closeness of colour depth.
 */
package com.taltatia.mortar;

import android.content.Context;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public final class MortarGameViewPatched extends GLSurfaceViewPatched implements IMortarGameView
{
	private Renderer m_renderer = null;
	/**
	 * Static, so the setting is shared by every instance of the view; the renderer reads it at the
	 * end of each frame, and SetGfxFix changes it.
	 */
	private static boolean USE_GFX_FIX = false;
	/**
	 * Static like the flag above, so disabling input through one view stops key and touch
	 * forwarding for all of them.
	 */
	private static boolean m_isInputEnabled = true;
	private TouchInputHandler mTouchInputHandler = null;

	//---------------------------------------------------------------------
	private static class Renderer implements GLSurfaceView.Renderer
	{
		private static int m_width = 0, m_height = 0;

		/**
		 * Builds the splash screen from the raw splash resource and the game manager; the game
		 * manager lives as long as the renderer, while onDrawFrame drops the splash once game
		 * initialisation has run.
		 */
		public Renderer(Context context, MortarGameActivity activity)
		{
			Log.i("taltatia.MortarGameViewPatched", "Rendererer constructor");
			mContext = context;
			mActivity = activity;
			mSplash = new SplashScreen(context, R.raw.splash);
			mGame = new GameManager(context, activity);
		}
		//---------------------------------------------------------------------
		public void skipNextDraw()
		{
			// Consumed by the next onDrawFrame, which then skips only the game render; a frame
			// that still shows the splash is unaffected, and the flag is cleared either way.
			mSkipNextDraw = true;
		}
		//---------------------------------------------------------------------
		public void RegisterKeyEvent(KeyEvent event)
		{
			mGame.RegisterKeyEvent(event);
		}
		//---------------------------------------------------------------------
		public void UpdateScreenSize(int width, int height)
		{
			// Updates the stored size and the splash without a GL context; the game manager gets a
			// null GL handle here, unlike in the onSurfaceChanged callback.
			m_width = width;
			m_height = height;

			if(mSplash != null)
				mSplash.SetScreenSize(width, height);

			mGame.onSurfaceChanged(null, width, height);
		}
		//---------------------------------------------------------------------
		@Override
		public void onDrawFrame(GL10 gl)
		{
			mActivity.waitForPendingEvents();

			// SystemInit is retried on every frame until it returns true; after that the flag
			// stays false for good.
			if(mIsInitializing)
			{
				mIsInitializing = !mGame.SystemInit(gl);
				Log.d("taltatia.MortarGameViewPatched", "game.SystemInit complete from Java");
			}

			if(mSplash != null)
			{
				mSplash.Render(gl);

				// The hand-off needs both a finished splash and a successful system init; until
				// then the splash keeps rendering each frame.
				if(mSplash.HasFinished())
				{
					if(!mIsInitializing)
					{
						Log.d("taltatia.MortarGameViewPatched", "Splash finished.  GameInit");

						// Order matters here: the splash's startup texture is set, notification
						// extras are pushed, the game initialises, and the launch URL is passed.
						// Then the native startup texture is cleared before the splash's GL
						// resources are released.
						mSplash.SetStartupTexture();
						preGameInit();
						mGame.GameInit();
						postGameInit();
						NativeGameLib.SetStartupTexture(null, 0, 0, false);

						mSplash.ReleaseResources(gl);
						// With the splash gone, later frames take the game render branch below.
						mSplash = null;
					}
				}
			}
			else if(!mIsInitializing && !mSkipNextDraw)
			{
				mGame.Render(gl);
			}

			// Cleared on every frame, so a skip requested by onResume covers one frame at most.
			mSkipNextDraw = false;

			// Force all pending GL calls to complete
			if(USE_GFX_FIX)
			{
				gl.glFlush();
				gl.glFinish();
			}
		}
		//---------------------------------------------------------------------
		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height)
		{
			m_width = width;
			m_height = height;
			gl.glViewport(0, 0, m_width, m_height);

			if(mSplash != null)
			{
				// On every surface change the splash's GL resources are released before it
				// receives the new size.
				mSplash.ReleaseResources(gl);
				mSplash.SetScreenSize(width, height);
			}

			mGame.onSurfaceChanged(gl, width, height);
		}
		//---------------------------------------------------------------------
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config)
		{
			mGame.onSurfaceCreated(gl, config);
		}
		//---------------------------------------------------------------------
		private void preGameInit()
		{
			// Only the presence of the notification key matters here; any non-null value pushes
			// the whole extras bundle to the native library before GameInit.
			Log.i("taltatia.MortarGameViewPatched", "Checking intent for launch from Notification, preGameInit");
			Bundle intentBundle = mActivity.getIntent().getExtras();
			if(intentBundle != null)
			{
				String fromNotification = intentBundle.getString("com.taltatia.mortar.fromNotification");

				if(fromNotification != null)
				{
					Log.i("taltatia.MortarGameViewPatched", "has fromNotification: " + fromNotification);
					NativeGameLib.PushReceived(intentBundle, false);
				}
				else
				{
					Log.i("taltatia.MortarGameViewPatched", "fromNotification is null");
				}
			}
		}
		//---------------------------------------------------------------------
		private void postGameInit()
		{
			// A notification launch takes precedence: the intent's data URI is forwarded after
			// GameInit, and only when the notification key is absent.
			Log.i("taltatia.MortarGameViewPatched", "Checking intent for launch from Url, postGameInit");

			// check for launch intent and feed data into game manager / engine
			boolean fromNotification = false;
			Bundle intentBundle = mActivity.getIntent().getExtras();
			if(intentBundle != null)
			{
				String fromNotificationStr = intentBundle.getString("com.taltatia.mortar.fromNotification");

				if(fromNotificationStr != null)
				{
					fromNotification = true;
				}
			}

			if(!fromNotification)
			{
				Uri launchUri = mActivity.getIntent().getData();
				if(launchUri == null)
				{
					// A missing URI is only logged; nothing is sent to the native library.
					Log.i("taltatia.MortarGameViewPatched", "launchuri is null");
				}
				else
				{
					Log.i("taltatia.MortarGameViewPatched", "launchURI is: " + launchUri.toString());
					NativeGameLib.LaunchedFromUrl(launchUri.toString());
				}
			}
		}
		//---------------------------------------------------------------------
		private boolean mIsInitializing = true;
		/**
		 * Set by skipNextDraw and cleared at the end of every onDrawFrame.
		 */
		private boolean mSkipNextDraw = false;
		/**
		 * Non-null until the splash finishes and game initialisation runs; onDrawFrame and
		 * onSurfaceChanged both test it to choose their path.
		 */
		private SplashScreen mSplash = null;
		private Context mContext;
		private MortarGameActivity mActivity = null;
		private GameManager mGame = null;
	};

	//---------------------------------------------------------------------
	private MortarGameViewPatched(Context context, MortarGameActivity activity)
	{
		super(context);
		// Same as the five-argument form with an opaque surface.
		init(false, 0, 0, context, activity);
	}
	//---------------------------------------------------------------------
	private MortarGameViewPatched(Context context, MortarGameActivity activity, boolean translucent, int depth, int stencil)
	{
		super(context);
		init(translucent, depth, stencil, context, activity);
	}
	//---------------------------------------------------------------------
	public static IMortarGameView Construct(Context context, MortarGameActivity activity)
	{
		// Both constructors are private, so these factory methods are the way callers obtain the
		// view, typed as the interface.
		final int sdkVersion = android.os.Build.VERSION.SDK_INT;
		if(sdkVersion >= 16)
		{
			return InternalConstruct(context, activity);
		}
		else
		{
			return InternalConstruct(context, activity);
		}
	}
	//---------------------------------------------------------------------
	public static IMortarGameView Construct(Context context, MortarGameActivity activity, boolean translucent, int depth, int stencil)
	{
		final int sdkVersion = android.os.Build.VERSION.SDK_INT;
		if(sdkVersion >= 16)
		{
			return InternalConstruct(context, activity, translucent, depth, stencil);
		}
		else
		{
			return InternalConstruct(context, activity, translucent, depth, stencil);
		}
	}
	//---------------------------------------------------------------------
	protected static TouchInputHandler CreateTouchHandler()
	{
		TouchInputHandler ret;

		// Catching Throwable also covers errors raised while loading or constructing the
		// multi-touch class, so the basic handler is the fallback for any failure.
		try
		{
			ret = new MultiTouchInputHandler();
		}
		catch(Throwable t)
		{
			Log.e("taltatia.MortarGameViewPatched", "Failed to create Multi-Touch handler, reason: " + t.getMessage());

			ret = new TouchInputHandler();
		}

		return ret;
	}
	//---------------------------------------------------------------------
	public static MortarGameViewPatched InternalConstruct(Context context, MortarGameActivity activity) { return new MortarGameViewPatched(context, activity); }
	public static MortarGameViewPatched InternalConstruct(Context context, MortarGameActivity activity, boolean translucent, int depth, int stencil) { return new MortarGameViewPatched(context, activity, translucent, depth, stencil); }
	//---------------------------------------------------------------------
	private static void checkEglError(String prompt, EGL10 egl)
	{
		int error;

		// Keeps reading and logging errors until eglGetError reports EGL_SUCCESS.
		while((error = egl.eglGetError()) != EGL10.EGL_SUCCESS)
			Log.e("taltatia.MortarGameViewPatched", String.format("%s: EGL error: 0x%x", prompt, error));
	}
	//---------------------------------------------------------------------
	private void init(boolean translucent, int depth, int stencil, Context ctx, MortarGameActivity activity)
	{
		// the following is needed to support OpenGL ES 2 calls
		// needs to be called as early as possible
		setEGLContextClientVersion(NativeGameLib.GLESVersion());

		// The touch handler is created while the view is built, so it exists before onTouchEvent
		// can use it.
		mTouchInputHandler = CreateTouchHandler();

		// Only a translucent request changes the holder's format; otherwise the default format
		// stays.
		if(translucent)
			getHolder().setFormat(PixelFormat.TRANSLUCENT);

		// The chooser gets the same GLES version as the context, and that version decides whether
		// it adds the renderable-type requirement.
		setEGLConfigChooser(new IntelligentConfigChooser(NativeGameLib.GLESVersion()));

		// The renderer is installed last, after the context version and config chooser have been
		// set.
		m_renderer = new Renderer(ctx, activity);
		setRenderer(m_renderer);
	}
	//---------------------------------------------------------------------
	public boolean GetGfxFix()
	{
		return USE_GFX_FIX;
	}
	//---------------------------------------------------------------------
	public void SetGfxFix(boolean enabled)
	{
		USE_GFX_FIX = enabled;
		Log.w("taltatia.MortarGameViewPatched", "Setting GFX Fix to " + enabled);
	}
	//---------------------------------------------------------------------
	public void SetInputEnabled(boolean enabled)
	{
		m_isInputEnabled = enabled;
	}
	//---------------------------------------------------------------------
	@Override
	public void RegisterKeyEvent(KeyEvent event)
	{
		// Key events are dropped while input is disabled, yet onKeyDown and onKeyUp still report
		// them as handled.
		if(m_isInputEnabled) m_renderer.RegisterKeyEvent(event);
	}
	//---------------------------------------------------------------------
	@Override
	public void UpdateScreenSize(int width, int height)
	{
		m_renderer.UpdateScreenSize(width, height);
	}
	//---------------------------------------------------------------------
	@Override
	public SurfaceView getSurfaceView()
	{
		return this;
	}
	//---------------------------------------------------------------------
	@Override
	public TouchInputHandler getTouchInputHandler()
	{
		return mTouchInputHandler;
	}
	//---------------------------------------------------------------------
	@Override
	public void onResume()
	{
		// Flags the renderer so that the first frame after resume does not render the game.
		if (m_renderer != null) m_renderer.skipNextDraw();
		super.onResume();
	}
	//---------------------------------------------------------------------
	private
	boolean HandleKey(int keyCode, KeyEvent event)
	{
		// Returns false for the listed system keys, so onKeyDown and onKeyUp return false and
		// leave those keys to the rest of the key handling; every other key counts as the game's.
		boolean handledKey = true;
		switch(keyCode)
		{
		// These keys are not passed on as key events:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_CALL:
		case KeyEvent.KEYCODE_ENDCALL:
		case KeyEvent.KEYCODE_MENU:
			handledKey = false;
			break;
		}
		return handledKey;
	}
	//---------------------------------------------------------------------
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(HandleKey(keyCode, event))
		{
			RegisterKeyEvent(event);
			return true;
		}
		else
		{
			return false;
		}
	}
	//---------------------------------------------------------------------
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if(HandleKey(keyCode, event))
		{
			RegisterKeyEvent(event);
			return true;
		}
		else
		{
			return false;
		}
	}
	//---------------------------------------------------------------------
	@Override
	public boolean onTouchEvent (MotionEvent event)
	{
		// Touch goes to the handler only while input is enabled. Sound state is notified on every
		// first or extra pointer down either way, and the event is always consumed.
		if(m_isInputEnabled) mTouchInputHandler.onTouchEvent(event);

		int maskedAction = event.getActionMasked();

		final int action = maskedAction & MotionEvent.ACTION_MASK;

		switch(action)
		{
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_DOWN:
				SoundStateManager.onTouch();
			break;
		}

		return true;
	}
	//---------------------------------------------------------------------
	public class IntelligentConfigChooser implements GLSurfaceView.EGLConfigChooser
	{
		/**
		 * EGL attribute/value pairs ending in EGL_NONE, passed to eglChooseConfig.
		 */
		protected int[] mConfigSpec;
		protected int mEGLContextClientVersion;
		/**
		 * One-element buffer, reused for attribute queries and for the config count in
		 * chooseConfig.
		 */
		protected int[] mValue;

		public IntelligentConfigChooser()
		{
			// Version 0 leaves the spec without the ES 2 renderable-type entry.
			this(0);
		}

		public IntelligentConfigChooser(int clientVersion)
		{
			mEGLContextClientVersion = clientVersion;
			mValue = new int[1];

			// Sizes are minimums for eglChooseConfig: at least one bit per colour channel and at
			// least 16 depth bits, while alpha and stencil may be zero.
			mConfigSpec = filterConfigSpec(new int[] {
				EGL10.EGL_RED_SIZE, 1,
				EGL10.EGL_GREEN_SIZE, 1,
				EGL10.EGL_BLUE_SIZE, 1,
				EGL10.EGL_ALPHA_SIZE, 0,
				EGL10.EGL_DEPTH_SIZE, 16,
				EGL10.EGL_STENCIL_SIZE, 0,
				EGL10.EGL_NONE });
		}

		private int[] filterConfigSpec(int[] configSpec)
		{
			// For ES 2 the spec is rebuilt two entries longer. For example, the 13-entry spec is
			// copied without its final EGL_NONE into slots 0 to 11, then slots 12 to 14 get
			// EGL_RENDERABLE_TYPE, its bit value and a new EGL_NONE.
			if(mEGLContextClientVersion == 2)
			{
				int len = configSpec.length;
				int[] newConfigSpec = new int[len + 2];
				System.arraycopy(configSpec, 0, newConfigSpec, 0, len - 1);
				newConfigSpec[len - 1] = EGL10.EGL_RENDERABLE_TYPE;
				newConfigSpec[len] = 4; /* EGL_OPENGL_ES2_BIT */
				newConfigSpec[len + 1] = EGL10.EGL_NONE;
				return newConfigSpec;
			}

			return configSpec;
		}

		private int findConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue)
		{
			// Returns the given default when the query fails, so each caller chooses what a
			// missing attribute looks like.
			return egl.eglGetConfigAttrib(display, config, attribute, mValue) ? mValue[0] : defaultValue;
		}

		String EGLConfigToString(int v)
		{
			// Values 1 and 0 read as TRUE and FALSE for boolean attributes; anything unmatched is
			// printed as a number.
			switch(v)
			{
				case EGL10.EGL_SLOW_CONFIG: return "SLOW_CONFIG";
				case EGL10.EGL_NON_CONFORMANT_CONFIG: return "NON_CONFORMANT_CONFIG";
				case EGL10.EGL_NONE: return "NONE";
				case EGL10.EGL_DONT_CARE: return "DONT_CARE";
				case 1: return "TRUE";
				case 0: return "FALSE";
				default: return "" + v;
			}
		}

		protected int GetPixelFormat(EGL10 egl, EGLDisplay display, EGLConfig config, int r, int g, int b, int a)
		{
			// Maps exact channel sizes to a PixelFormat. For example, 5/6/5 with no alpha gives
			// RGB_565, while 8/8/8 with an alpha other than 8 or 0 matches no case and ends as
			// UNKNOWN.
			if((r == 8) && (g == 8) && (b == 8))
			{
				switch(a)
				{
					case 8: return PixelFormat.RGBA_8888;
					case 0: return PixelFormat.RGB_888;
				}
			}
			else if((r == 5) && (b == 5))
			{
				if((g == 6) && (a == 0)) return PixelFormat.RGB_565;
				if((g == 5) && (a == 1)) return PixelFormat.RGBA_5551;
			}
			else if((r == 4) && (g == 4) && (b == 4) && (a == 4))
			{
				return PixelFormat.RGBA_4444;
			}
			else if((r == 3) && (g == 3) && (b == 2) && (a == 0))
			{
				return PixelFormat.RGB_332;
			}

			return PixelFormat.UNKNOWN;
		}

		protected int GetPixelFormat(EGL10 egl, EGLDisplay display, EGLConfig config)
		{
			int r = findConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
			int g = findConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
			int b = findConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
			int a = findConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
			return GetPixelFormat(egl, display, config, r, g, b, a);
		}

		protected int GetRGBDiff(EGL10 egl, EGLDisplay display, EGLConfig config)
		{
			int r, g, b;
			r = findConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
			g = findConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
			b = findConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
			int rgbDiff = 0;

			// Lower is better: this is the colour distance from 5/6/5 below API 16 and from 8/8/8
			// from API 16 on. Doubling keeps the alpha penalty of 1 smaller than any one-bit
			// colour difference. For example, on API 16 or later, 5/6/5 without alpha scores
			// (3+2+3)*2 = 16, and 8/8/8/8 scores 1.
			if (Build.VERSION.SDK_INT < 16)
			{
				rgbDiff = (Math.abs(r - 5) + Math.abs(g - 6) + Math.abs(b - 5)) * 2;
			}
			else
			{
				rgbDiff = (Math.abs(r - 8) + Math.abs(g - 8) + Math.abs(b - 8)) * 2;
			}

			int a = findConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);

			if (a != 0) rgbDiff++;

			return rgbDiff;
		}

		protected int GetCaveatPriority(EGL10 egl, EGLDisplay display, EGLConfig config)
		{
			// Higher is preferred: no caveat gives 4, non-conformant 3, don't-care 2 and slow 1;
			// an unknown caveat, including the -1 default for a failed query, gives 0.
			switch(findConfigAttrib(egl, display, config, EGL10.EGL_CONFIG_CAVEAT, -1))
			{
				case EGL10.EGL_SLOW_CONFIG: return 1;
				case EGL10.EGL_NON_CONFORMANT_CONFIG: return 3;
				case EGL10.EGL_NONE: return 4;
				case EGL10.EGL_DONT_CARE: return 2;
			}

			return 0;
		}

		/**
		 * Builds a one-line dump of the config for logging; where a query fails, the default
		 * passed here appears in the text instead.
		 */
		String GetConfigDescript(EGL10 egl, EGLDisplay display, EGLConfig config)
		{
			int r = findConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
			int g = findConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
			int b = findConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
			int a = findConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
			int d = findConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
			int s = findConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
			int sampbuff = findConfigAttrib(egl, display, config, EGL10.EGL_SAMPLE_BUFFERS, -1);
			int samples = findConfigAttrib(egl, display, config, EGL10.EGL_SAMPLES, -1);
			int caveat = findConfigAttrib(egl, display, config, EGL10.EGL_CONFIG_CAVEAT, -1);
			int native_renderable = findConfigAttrib(egl, display, config, EGL10.EGL_NATIVE_RENDERABLE, -1);
			int renderable_type = findConfigAttrib(egl, display, config, EGL10.EGL_RENDERABLE_TYPE, -1);
			int surface_type = findConfigAttrib(egl, display, config, EGL10.EGL_SURFACE_TYPE, -1);
			int bind_to_rgb = findConfigAttrib(egl, display, config, 12345 /* EGL_BIND_TO_TEXTURE_RGB */, 1337);
			int bind_to_rgba = findConfigAttrib(egl, display, config, 12346 /* EGL_BIND_TO_TEXTURE_RGBA */, 1337);
			int max_pbuff_w = findConfigAttrib(egl, display, config, EGL10.EGL_MAX_PBUFFER_WIDTH, 1337);
			int max_pbuff_h = findConfigAttrib(egl, display, config, EGL10.EGL_MAX_PBUFFER_HEIGHT, 1337);
			int max_pbuff_p = findConfigAttrib(egl, display, config, EGL10.EGL_MAX_PBUFFER_PIXELS, 1337);

			return ("RGBA(" + r + "," + g + "," + b + "," + a + ") Depth/Stencil: " + d + "/" + s + ", " +
					"SampleBuffers: " + sampbuff + ", Samples: " + samples + ", Caveat: " + EGLConfigToString(caveat) + ", Native renderable: " + EGLConfigToString(native_renderable) + ", " +
					"RenderableType: " + renderable_type + ", SurfaceType: " + surface_type + ", Bind To RGB: " + bind_to_rgb + ", Bind To RGBA: " + bind_to_rgba +
					", Max PBuffer W: " + max_pbuff_w + ", Max PBuffer H: " + max_pbuff_h + ", Max PBuffer Pix: " + max_pbuff_p);
		}

		protected EGLConfig chooseConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs)
		{
			EGLConfig result = null;

			// Since oldPriority starts at -1, below the lowest caveat priority of 0, the first
			// config with enough depth always becomes the pick.
			int maxDepth = 1 << 20;
			int maxDiff = maxDepth;
			int oldPriority = -1; // higher caveat priority is preferred

			for(EGLConfig config: configs)
			{
				int d = findConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
				int s = findConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);

				// We need at least 16 depth bits
				if(d >= 16)
				{
					// Prefer the better caveat, then the closest colour depth
					int curPri = GetCaveatPriority(egl, display, config);
					int diff = GetRGBDiff(egl, display, config);

					// A higher caveat priority replaces the current pick whatever its colour
					// score; at equal priority only a strictly smaller score does, so the first of
					// several tied configs is kept. For example, a slow 8/8/8 config (priority 1)
					// loses to a caveat-free 5/6/5 one (priority 4) even though its score is
					// worse.
					if((oldPriority < curPri) || ((oldPriority <= curPri) && (diff < maxDiff)))
					{
						maxDiff = diff;
						oldPriority = curPri;
						result = config;
					}
				}
			}

			// Null when no config has 16 or more depth bits.
			return result;
		}

		@Override
		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
		{
			// Two-pass query: the first call only counts the matches into the shared buffer, and
			// the second fills an array of that size. The count is copied into a local before
			// findConfigAttrib reuses the buffer.
			int[] num_config = mValue;
			if(!egl.eglChooseConfig(display, mConfigSpec, null, 0, num_config))
			{
				throw new IllegalArgumentException("eglChooseConfig failed");
			}

			int numConfigs = num_config[0];

			if(numConfigs <= 0)
				throw new IllegalArgumentException("No configs match configSpec");

			EGLConfig[] configs = new EGLConfig[numConfigs];

			if(!egl.eglChooseConfig(display, mConfigSpec, configs, numConfigs, num_config))
				throw new IllegalArgumentException("eglChooseConfig#2 failed");

			EGLConfig config = chooseConfig(egl, display, configs);

			// This failure is reported as IllegalArgumentException, like the case where nothing
			// matches at all.
			if(config == null)
				throw new IllegalArgumentException("No config chosen");

			return config;
		}
	}
	//---------------------------------------------------------------------
}

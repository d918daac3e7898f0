/*
 * Game surface for the engine: a GL view that picks an EGL config by its own scoring, forwards
 * touch and key input, and drives a renderer. The renderer shows a splash screen while the game
 * starts up and then renders the game each frame. Construct returns this view on API 16 and later
 * and MortarGameViewPatched on older devices. On the GL thread the renderer retries SystemInit
 * until it succeeds and waits for the splash to finish. It then runs the notification check,
 * GameInit and URL launch handling in that order, and drops the splash. Input is switched on and
 * off through a static flag that all instances share.
 */
package com.taltatia.mortar;

import android.content.Context;
import android.content.Intent;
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

public final class MortarGameView extends GLSurfaceView implements IMortarGameView
{
  /**
   * Static, so SetGfxFix on any instance affects every view; when set, each frame ends with
   * glFlush and glFinish.
   */
  private static boolean USE_GFX_FIX       = false;
  private TouchInputHandler mTouchInputHandler = null;

  private Renderer m_renderer = null;
  
  /**
   * Static: disabling input on one view disables it for every view, and it gates both touch and
   * key forwarding.
   */
  private static boolean m_isInputEnabled = true;
  public static IMortarGameView Construct( Context i_context, MortarGameActivity i_activity )
  {
    final int currentApiVersion = android.os.Build.VERSION.SDK_INT;
    // API 16 and above get this class directly; below that the patched subclass path is used.
    if( currentApiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN )
    {
      return InternalConstruct( i_context, i_activity );
    }
    else
    {
      return MortarGameViewPatched.InternalConstruct( i_context, i_activity );
    }
  }
  
  public static IMortarGameView Construct( Context i_context, MortarGameActivity i_activity, boolean i_isTranslucent, int i_depthBits, int i_stencilBits )
  {
    final int currentApiVersion = android.os.Build.VERSION.SDK_INT;
    if( currentApiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN )
    {
      return InternalConstruct( i_context, i_activity, i_isTranslucent, i_depthBits, i_stencilBits );
    }
    else
    {
      return MortarGameViewPatched.InternalConstruct( i_context, i_activity, i_isTranslucent, i_depthBits, i_stencilBits );
    }
  }

  public static MortarGameView InternalConstruct( Context i_context, MortarGameActivity i_activity )
  {
    return new MortarGameView( i_context, i_activity );
  }
  
  public static MortarGameView InternalConstruct( Context i_context, MortarGameActivity i_activity, boolean i_isTranslucent, int i_depthBits, int i_stencilBits )
  {
    return new MortarGameView( i_context, i_activity, i_isTranslucent, i_depthBits, i_stencilBits );
  }
  
  /**
   * Logs each code eglGetError returns, together with the prompt, until it reports EGL_SUCCESS.
   */
  private static void checkEglError(String prompt, EGL10 egl) 
  {
    int error;
    while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) 
    {
      Log.e("taltatia.MortarGameView", String.format("%s: EGL error: 0x%x", prompt, error));
    }
  }

  /**
   * Scores each EGLConfig by its caveat and by how close its colour depth is
   * to RGB 565 (before API 16) or RGB 888 (API 16 and later), and picks the best.
   */
  public class IntelligentConfigChooser implements GLSurfaceView.EGLConfigChooser
  {
    /**
     * Client version 0 leaves the spec without a renderable-type entry.
     */
    public IntelligentConfigChooser() 
    {
      this(0);
    }

    public IntelligentConfigChooser(int clientVersion) 
    {
        mEGLContextClientVersion = clientVersion;
        mValue = new int[1];
        // Minimum request: any nonzero RGB, no alpha or stencil requirement and at least 16 depth
        // bits. The EGL_NONE terminator must stay last, because filterConfigSpec overwrites the
        // final slot.
        int[] configSpec = {
            EGL10.EGL_RED_SIZE,         1,
            EGL10.EGL_GREEN_SIZE,       1,
            EGL10.EGL_BLUE_SIZE,        1,
            EGL10.EGL_ALPHA_SIZE,       0,
            EGL10.EGL_DEPTH_SIZE,      16,
            EGL10.EGL_STENCIL_SIZE,     0,
            EGL10.EGL_NONE
        };

        mConfigSpec = filterConfigSpec(configSpec);
    }

    private int[] filterConfigSpec(int[] configSpec) {
        // Only client version 2 gets the renderable-type entry; every other value returns the spec
        // as it is.
        if (mEGLContextClientVersion != 2) {
            return configSpec;
        }
        /* We know none of the subclasses define EGL_RENDERABLE_TYPE.
         * And we know the configSpec is well formed.
         */
        int len = configSpec.length;
        // The terminator slot becomes EGL_RENDERABLE_TYPE and the array grows by two, for its
        // value and a new terminator; the 13-entry spec here becomes 15 entries.
        int[] newConfigSpec = new int[len + 2];
        System.arraycopy(configSpec, 0, newConfigSpec, 0, len-1);
        newConfigSpec[len-1] = EGL10.EGL_RENDERABLE_TYPE;
        newConfigSpec[len] = 4; /* EGL_OPENGL_ES2_BIT */
        newConfigSpec[len+1] = EGL10.EGL_NONE;
        return newConfigSpec;
    }

    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) 
    {
      int numConfigs[] = mValue;
      // The first call passes a null array to learn only how many configs match; the second call
      // fetches that many.
      if (!egl.eglChooseConfig(display, mConfigSpec, null, 0, numConfigs)) 
      {
        throw new IllegalArgumentException("eglChooseConfig failed");
      }

      // The count is copied out of mValue here, because later attribute queries reuse that same
      // array.
      int numConfigs_ = numConfigs[0];

      if (numConfigs_ <= 0) 
      {
        throw new IllegalArgumentException( "No configs match configSpec" );
      }

      EGLConfig[] configs = new EGLConfig[numConfigs_];
      if (!egl.eglChooseConfig(display, mConfigSpec, configs, numConfigs_, numConfigs)) 
      {
        throw new IllegalArgumentException("eglChooseConfig#2 failed");
      }
      // Narrows the matches with the scoring overload; it returns null when every match has fewer
      // than 16 depth bits.
      EGLConfig config = chooseConfig(egl, display, configs);
      if (config == null) 
      {
        throw new IllegalArgumentException("No config chosen");
      }
      return config;
    }

    /**
     * Builds a one-line summary of a config for logging; any attribute the driver does not report
     * shows its given default instead.
     */
    String GetConfigDescript(EGL10 egl, EGLDisplay display, EGLConfig config)
    {
      int redSize      = findConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
      int greenSize    = findConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
      int blueSize     = findConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
      int alphaSize    = findConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);

      int depthSize   = findConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
      int stencilSize = findConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
      
      int sb     = findConfigAttrib(egl, display, config, EGL10.EGL_SAMPLE_BUFFERS, -1);
      int samp   = findConfigAttrib(egl, display, config, EGL10.EGL_SAMPLES, -1);
      int ca     = findConfigAttrib(egl, display, config, EGL10.EGL_CONFIG_CAVEAT, -1);
      int nr     = findConfigAttrib(egl, display, config, EGL10.EGL_NATIVE_RENDERABLE, -1);
      int rt     = findConfigAttrib(egl, display, config, EGL10.EGL_RENDERABLE_TYPE, -1);
      int st     = findConfigAttrib(egl, display, config, EGL10.EGL_SURFACE_TYPE, -1);
      int rgb    = findConfigAttrib(egl, display, config, 12345 /* EGL_BIND_TO_TEXTURE_RGB */, 1337);
      int rgba   = findConfigAttrib(egl, display, config, 12346 /* EGL_BIND_TO_TEXTURE_RGBA */, 1337);
      int mw     = findConfigAttrib(egl, display, config, EGL10.EGL_MAX_PBUFFER_WIDTH, 1337);
      int mh     = findConfigAttrib(egl, display, config, EGL10.EGL_MAX_PBUFFER_HEIGHT, 1337);
      int mp     = findConfigAttrib(egl, display, config, EGL10.EGL_MAX_PBUFFER_PIXELS, 1337);

      return   "RGBA(" + redSize + "," + greenSize + "," + blueSize + "," + alphaSize +
              ") Depth/Stencil: " + depthSize + "/" + stencilSize + ", SampleBuffers: " + sb +
              ", Samples: " + samp + 
              ", Caveat: " + EGLConfigToString(ca) + 
              ", Native renderable: " + EGLConfigToString(nr) + 
              ", RenderableType: " + rt + 
              ", SurfaceType: " + st +
              ", Bind To RGB: " + rgb + 
              ", Bind To RGBA: " + rgba +
              ", Max PBuffer W: " + mw + 
              ", Max PBuffer H: " + mh + 
              ", Max PBuffer Pix: " + mp;
    }

    /**
     * The same int can print as TRUE or as a caveat name depending on which attribute it came
     * from; unlisted values print as plain numbers.
     */
    String EGLConfigToString(int config)
    {
      switch(config)
      {
        case 0: // EGL_FALSE
          return "FALSE";
        case 1: // EGL_TRUE
          return "TRUE";
        case EGL10.EGL_SLOW_CONFIG:
          return "SLOW_CONFIG";
        case EGL10.EGL_NON_CONFORMANT_CONFIG:
          return "NON_CONFORMANT_CONFIG";
        case EGL10.EGL_NONE:
          return "NONE";
        case EGL10.EGL_DONT_CARE:
          return "DONT_CARE";
        default:
          return ""+config;
      }
    }
    
    /**
     * A failed caveat query yields -1 and so priority 0, the lowest.
     */
    protected int GetCaveatPriority(EGL10 egl, EGLDisplay display, EGLConfig config)
    {
      int caveat       = findConfigAttrib(egl, display, config, EGL10.EGL_CONFIG_CAVEAT, -1);
      // higher values are preferred when choosing a config
      switch( caveat )
      {
        case EGL10.EGL_NONE: return 4;
        case EGL10.EGL_NON_CONFORMANT_CONFIG: return 3;
        case EGL10.EGL_DONT_CARE: return 2;
        case EGL10.EGL_SLOW_CONFIG: return 1;
        default: return 0;
      }
    }

    /**
     * Distance from the target colour depth, doubled so that a nonzero alpha adds a single point
     * that only breaks ties between equal RGB distances. On API 16+, RGBA 8888 scores 0*2+1 = 1
     * and RGB 565 scores (3+2+3)*2 = 16; before API 16, RGB 565 scores 0.
     */
    protected int GetRGBDiff(EGL10 egl, EGLDisplay display, EGLConfig config)
    { 
      int r = findConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
      int g = findConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
      int b = findConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);

      int d;

      if( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN )
      {
        d = Math.abs(r - 5 ) +
            Math.abs(g - 6 ) +
            Math.abs(b - 5 );
      }
      else
      {
        d =
            Math.abs(r - 8 ) +
                Math.abs(g - 8 ) +
                Math.abs(b - 8 );
      }
      
      d *= 2;
      
      int a = 0;
      a = findConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
      if( a != 0 )
        d++;
      
      return d;
    }

    protected int GetPixelFormat(EGL10 egl, EGLDisplay display, EGLConfig config)
    {
      int redSize      = findConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
      int greenSize    = findConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
      int blueSize     = findConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
      int alphaSize    = findConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
    
      return GetPixelFormat(egl, display, config, redSize, greenSize, blueSize, alphaSize);
    }
    
    /**
     * Maps channel sizes to an integer format code; any combination not matched below falls
     * through to 0.
     */
    protected int GetPixelFormat(EGL10 egl, EGLDisplay display, EGLConfig config, int redSize, int greenSize, int blueSize, int alphaSize)
    {
      if( redSize == 8 && greenSize == 8 && blueSize == 8 )
      {
        if( alphaSize == 8 )
          return 1; //PIXEL_FORMAT_8888
        else if( alphaSize == 0 )
          return 3; //PIXEL_FORMAT_888
      }
      else if( redSize == 5 && blueSize == 5 )
      {
        if( greenSize == 6 && alphaSize == 0 )
          return 4; //PIXEL_FORMAT_565
        if( greenSize == 5 && alphaSize == 1 )
          return 6; //PIXEL_FORMAT_5551
      }
      else if( redSize == 4 && greenSize == 4 && blueSize == 4 && alphaSize == 4 )
      {
        return 7; //PIXEL_FORMAT_4444
      }
      else if( redSize == 3 && greenSize == 3 && blueSize == 2 && alphaSize == 0 )
      {
        return 11; //PIXEL_FORMAT_332_HACK
      }
      
      return 0; //PIXEL_FORMAT_1555
    }

    /**
     * Picks the highest caveat priority, and within it the lowest RGB difference. Ties keep the
     * first config seen, because only a strictly smaller difference replaces the best one.
     */
    protected EGLConfig chooseConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) 
    {
      EGLConfig bestConfig = null;
      // -1 is below every priority (0 to 4), so the first config with enough depth is always
      // taken.
      int bestCaveat  = -1;
      // Starts far above any real difference, so the first config in a caveat tier always sets it.
      int bestRGBDiff = 0x00100000;

      for(EGLConfig config : configs) 
      {
        int d = findConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
        int s = findConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);

        //just ignore any crap configs
        if( d < 16 )
          continue;

        // Both scores come from the same config before any comparison, so a config with a better
        // caveat wins even if its colour is a worse match.
        int currentCaveat = GetCaveatPriority(egl, display, config);
        int rgbDiff = GetRGBDiff(egl, display, config);
      
        boolean mark = false;
      
        if( bestCaveat < currentCaveat )
          mark = true;
        else if( bestCaveat > currentCaveat )
          mark = false;
        else if( rgbDiff < bestRGBDiff ) //best caveat scores are equal...
          mark = true;
      
        if( mark )
        {
          bestCaveat  = currentCaveat;
          bestRGBDiff = rgbDiff;
          
          bestConfig = config;
        }
      }

      return bestConfig;
    }

    private int findConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) 
    {
      // Writes into the shared mValue array and returns its first element on success; otherwise
      // returns the caller's default.
      if (egl.eglGetConfigAttrib(display, config, attribute, mValue)) 
      {
        return mValue[0];
      }
      return defaultValue;
    }
    
    protected int   mEGLContextClientVersion;
    protected int[] mValue;
    protected int[] mConfigSpec;
  }

  /**
   * Runs on the GL thread, owns the splash screen and the game manager, and spreads startup over
   * several frames.
   */
  static private class Renderer implements GLSurfaceView.Renderer
  {
    /**
     * Static, so every renderer shares the size that was reported last.
     */
    private static int m_width               = 0;
    private static int m_height              = 0;
    private SplashScreen mSplash = null;
    private Context      mContext = null;
    private MortarGameActivity  mActivity = null;
    private GameManager  mGame    = null;
    /**
     * Stays true while SystemInit returns false, so SystemInit is retried on each later frame.
     */
    private boolean      mIsInitializing = true;
    /**
     * Set through skipNextDraw on resume and cleared at the end of every frame, so one game frame
     * is skipped.
     */
    private boolean      mSkipNextDraw = false;

    public Renderer(Context i_context, MortarGameActivity i_activity)
    {
      Log.i("taltatia.MortarGameView", "Rendererer constructor");
      mContext = i_context;
      mActivity = i_activity;
      mSplash  = new SplashScreen(i_context,R.raw.splash);

      mGame = new GameManager( i_context, mActivity );
    }

    /**
     * If the launch intent carries the fromNotification extra, the whole extras bundle goes to
     * native code as a push payload.
     */
    private void preGameInit()
    {
      Log.i("taltatia.MortarGameView", "Checking intent for launch from Notification, preGameInit");
      Intent launchIntent = mActivity.getIntent();
      Bundle bundle = launchIntent.getExtras();
      if ( bundle != null )
      {
        String value = bundle.getString( "com.taltatia.mortar.fromNotification" );
        if ( value != null )
        {
          Log.i("taltatia.MortarGameView", "has fromNotification: " + value );
          NativeGameLib.PushReceived( bundle, false );
        }
        else
        {
          Log.i("taltatia.MortarGameView", "fromNotification is null" );
        }
      }
    }

    /**
     * A launch URI is forwarded only when the intent is not a notification launch, so the same
     * start is never also handled as a URL launch.
     */
    private void postGameInit()
    {
      Log.i("taltatia.MortarGameView", "Checking intent for launch from Url, postGameInit");
      boolean fromNotification = false;
      Intent launchIntent = mActivity.getIntent();
      Bundle bundle = launchIntent.getExtras();
      if ( bundle != null )
      {
        String value = bundle.getString( "com.taltatia.mortar.fromNotification" );
        if ( value != null )
        {
          fromNotification = true;
        }
      }

      if ( !fromNotification )
      {
        Intent intent = mActivity.getIntent();
        Uri launchUri = intent.getData();
        if ( launchUri == null )
        {
          Log.i("taltatia.MortarGameView", "launchuri is null");
        }
        else
        {
          Log.i( "taltatia.MortarGameView", "launchURI is: " + launchUri.toString() );
          NativeGameLib.LaunchedFromUrl( launchUri.toString() );
        }
      }
    }

    public void RegisterKeyEvent( KeyEvent i_event )
    {
      mGame.RegisterKeyEvent( i_event );
    }
 
    /**
     * Called from outside the GL callbacks, which is why the game receives a null GL handle here.
     */
    public void UpdateScreenSize(int i_width, int i_height)
    {
      m_width  = i_width;
      m_height = i_height;
      
      if( mSplash != null )
      {
        mSplash.SetScreenSize( i_width, i_height );
      }
      mGame.onSurfaceChanged(null, i_width, i_height);
    }

    public void onDrawFrame(GL10 gl)
    {
      mActivity.waitForPendingEvents();

      if( mIsInitializing )
      {
         // SystemInit must succeed before any game render; the splash keeps drawing while it is
         // retried.
         mIsInitializing = !mGame.SystemInit( gl );
         Log.d("taltatia.MortarGameView", "game.SystemInit complete from Java");
      }

      if( mSplash != null )
      {
        mSplash.Render(gl);

        // Game startup waits for both the splash animation and a successful SystemInit.
        if( mSplash.HasFinished() && !mIsInitializing )
        {
          Log.d("taltatia.MortarGameView", "Splash finished.  GameInit");
          mSplash.SetStartupTexture();

          // Order matters: the notification payload must reach native code before GameInit, and
          // URL handling must run after it.
          preGameInit();
          mGame.GameInit();
          postGameInit();

          
          // destroy the splash
          NativeGameLib.SetStartupTexture(null, 0, 0, false);
          mSplash.ReleaseResources(gl);
          // Once this is null, later frames take the game render branch; the frame that destroys
          // the splash draws no game frame.
          mSplash = null;

        }
      }
      else
      {
        if( mIsInitializing == false && mSkipNextDraw == false )
        {
          mGame.Render(gl);
        }
      }
      
      // Reset every frame, so one skip request covers one frame only.
      mSkipNextDraw = false;

      if( USE_GFX_FIX )
      {
        gl.glFlush();
        gl.glFinish();
      }
    }

    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
      m_width  = width;
      m_height = height;

      // The viewport always covers the whole surface, starting at its origin.
      gl.glViewport(0, 0, m_width, m_height);
          
      if( mSplash != null )
      {
        // Splash resources are released before the new size is applied while the splash is still
        // showing.
        mSplash.ReleaseResources(gl);
        mSplash.SetScreenSize( width, height );
      }

      mGame.onSurfaceChanged(gl, width, height);
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
      //Called when surface is created, or when a lost context is recreated (happens on resume)
      mGame.onSurfaceCreated(gl, config);
    }
    
    public void skipNextDraw()
    {
      mSkipNextDraw = true;
    }
  }

  private MortarGameView(Context i_context, MortarGameActivity i_activity, boolean i_isTranslucent, int i_depthBits, int i_stencilBits)
  {
    super(i_context);
    init(i_isTranslucent, i_depthBits, i_stencilBits, i_context, i_activity);
  }
  
  private MortarGameView(Context i_context, MortarGameActivity i_activity)
  {
    super(i_context);
    init(false, 0,0, i_context, i_activity);
  }

  private void init(boolean i_isTranslucent, int i_depthBits, int i_stencilBits, Context i_context, MortarGameActivity i_activity)
  {
    // The same GLES version sets the context and the config chooser, so ES 2 also gets the
    // renderable-type bit in its spec.
    setEGLContextClientVersion( NativeGameLib.GLESVersion() );
    
    mTouchInputHandler = CreateTouchHandler();

    if( i_isTranslucent ) 
    {
      getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    setEGLConfigChooser(new IntelligentConfigChooser( NativeGameLib.GLESVersion() ));

    m_renderer = new Renderer(i_context, i_activity);
    // Must follow setEGLContextClientVersion and setEGLConfigChooser, because GLSurfaceView
    // refuses those calls once a renderer is set.
    setRenderer( m_renderer );
  }

  /**
   * Catches any Throwable, errors as well as exceptions, and falls back to the single-touch
   * handler.
   */
  protected static TouchInputHandler CreateTouchHandler() 
  {
    TouchInputHandler handler;

    try 
    {
      handler = new MultiTouchInputHandler();
    } 
    catch(Throwable throwable) 
    {
      Log.e("taltatia.MortarGameView", "Failed to create Multi-Touch handler, reason: " + throwable.getMessage());
      handler = new TouchInputHandler();
    }
    
    return handler;
  }
  
  public SurfaceView getSurfaceView() 
  {
    return this;
  }

  public TouchInputHandler getTouchInputHandler()
  {
    return mTouchInputHandler;
  }
  
  /**
   * System keys (home, call, end call, menu, volume) return false so the platform still acts on
   * them; every other key is claimed.
   */
  private boolean HandleKey( int i_keyCode, KeyEvent i_event )
  {
    switch ( i_keyCode )
    {
    case KeyEvent.KEYCODE_HOME:
    case KeyEvent.KEYCODE_CALL:
    case KeyEvent.KEYCODE_ENDCALL:
    case KeyEvent.KEYCODE_MENU:
    case KeyEvent.KEYCODE_VOLUME_DOWN:
    case KeyEvent.KEYCODE_VOLUME_UP:
      return false;

    default:
      break;
    }

    return true;
  }

  @Override
  public boolean onKeyDown( int i_keyCode, KeyEvent i_event )
  {
    // Claimed keys return true even while input is off; RegisterKeyEvent drops them in that case.
    if ( HandleKey( i_keyCode, i_event ) )
    {
      RegisterKeyEvent( i_event );
      return true;
    }
    
    return false;
  }

  @Override
  public boolean onKeyUp(int i_keyCode, KeyEvent i_event)
  {
    if ( HandleKey( i_keyCode, i_event ) )
    {
      RegisterKeyEvent( i_event );
      return true;
    }
    
    return false;
  }
  
  @Override
  public void onResume() 
  {
    // Asks the renderer to skip one game frame before the GL thread resumes.
    if ( m_renderer != null )
      m_renderer.skipNextDraw();

    super.onResume();
  }

  /**
   * Handles touch events.
   */
  @Override
  public boolean onTouchEvent(MotionEvent i_event) 
  {
    // While input is enabled every event goes to the touch handler, and returning true keeps the
    // rest of the gesture coming to this view. Sound state is notified only when a first or
    // additional pointer goes down.
    if ( m_isInputEnabled ) mTouchInputHandler.onTouchEvent(i_event);
    int action = (i_event.getActionMasked() & MotionEvent.ACTION_MASK);
    if(action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_DOWN) 
    {
      SoundStateManager.onTouch();
    }
    return true;
  }
  
  public boolean GetGfxFix()
  {
    return USE_GFX_FIX;
  }
  
  public void SetGfxFix( boolean i_newState )
  {
    // Read by the renderer at the end of every frame, so the change takes effect from the next
    // frame on.
    USE_GFX_FIX = i_newState;
    Log.w("taltatia.MortarGameView", "Setting GFX Fix to " + i_newState );
  }

  public void RegisterKeyEvent( KeyEvent i_event )
  {
    // With input disabled the key event is dropped here, after onKeyDown or onKeyUp has already
    // claimed it.
    if ( m_isInputEnabled ) m_renderer.RegisterKeyEvent( i_event );
  }

  public void UpdateScreenSize( int i_width, int i_height )
  {
    // Passes the size straight on; the game receives it without a GL handle.
    m_renderer.UpdateScreenSize(i_width, i_height);
  }   
  
  public void SetInputEnabled( boolean i_isEnabled )
  {
    // Affects all views and takes effect with the next touch or key event.
    m_isInputEnabled = i_isEnabled;
  }
}

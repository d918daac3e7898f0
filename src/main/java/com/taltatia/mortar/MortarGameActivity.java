/*
 * Hosts the native game: onCreate loads the game library and checks for expansion files, and
 * unless it hands off to the downloader, it builds a FrameLayout around the game surface,
 * registers a screen-state receiver, creates the UI Handler and passes itself to many service
 * classes named by string. Each lifecycle callback is forwarded to the game view, the optional
 * controllers, those service classes and the registered MortarActivityEventListeners. Start,
 * resume and activity-result events reach listeners in registration order, while stop, pause and
 * destroy events reach them in reverse. Static fields (sActivity, the listener lists, the cached
 * launch URI and the cached IP string) are shared with static entry points. Dialogs use the legacy
 * showDialog/onCreateDialog pair, and immersive mode is re-applied on a repeating timer.
 */
package com.taltatia.mortar;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.OpenUDID.OpenUDID_manager;

public class MortarGameActivity extends FragmentActivity {
	/**
	 * Set in onCreate only on the normal path, not when handing off to the downloader. The static
	 * helpers below dereference it, so they need onCreate to have finished first.
	 */
	public static MortarGameActivity sActivity = null;
	
	/// Listeners to all of the Activity's onXYZ functions.
	public static List<ActivityNotifier> s_activityNotifiers = new ArrayList<ActivityNotifier>();
	/**
	 * onStart, onResume and onActivityResult walk this list front to back, and onStop, onPause and
	 * onDestroy walk it back to front. A listener registered later is therefore stopped before the
	 * ones registered earlier.
	 */
	public static List<MortarActivityEventListener> s_activityListeners = new ArrayList<MortarActivityEventListener>();
	
	private static final int MENU_REQUEST_CODE = 69;
    /**
     * These three fields let the address be read one character at a time. lengthLocalIpAddress
     * fills them and getLocalIpAddressCharacter reads them.
     */
    private static String private_ip = null;
    private static int private_ip_size = 0;
    private static int private_ip_index = 0;
    /**
     * Holds the data URI of the latest intent seen by HandleOpenURL. While it is non-null, every
     * onResume passes it to native code again.
     */
    private static Uri s_uri = null;
	IMortarGameView mView = null;
	public FrameLayout mViewContainer = null;
	
	boolean inMenu = false;
    void InitLicense() {
    }
    void CleanupLicense() {
    }

	public MogaController mMogaController = null;
	public AndroidGameControllerManager mAndroidGameControllerManager = null;
	private MotionInputHandler mMotionInputHandler = null;
	
	/**
	 * Catches Throwable, not just Exception, so linkage errors raised by the real handler's
	 * constructor also fall back to NullMotionInputHandler. Callers get a handler object in both
	 * cases.
	 */
	protected static MotionInputHandler CreateMotionHandler()
	{
		MotionInputHandler result = null;
		try
		{	
			result = new MotionInputHandler();
		}
		catch(Throwable th)
		{
			Log.e("taltatia.Mortar", "Failed to create Motion hander, reason: " + th.getMessage());
			result = new NullMotionInputHandler();
		}
		return result;
	}
	
	
	public MotionInputHandler getMotionInputHandler()
	{
		return mMotionInputHandler;
	}

	/**
	 * When true, onCreate skips all of its setup and onDestroy skips cleanup and the process kill,
	 * because this instance is only finishing on the way to the downloader.
	 */
	protected boolean isLaunchingDownloader = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	    // Loads and initializes AsyncTask on the main thread before any other code touches it. Any
	    // failure is ignored.
	    try {
	        Class.forName("android.os.AsyncTask");
	    } catch(Throwable ignore) {}
		super.onCreate(savedInstanceState);
		
		// Runs before the expansion check, so the library load happens even when this activity
		// goes on to hand off to the downloader.
		NativeGameLib.TryLoadGameLibrary();
		
		// May set isLaunchingDownloader and call finish(). Everything else in onCreate depends on
		// that flag.
		EnsureGooglePlayExpansionsAreDownloaded();
		
		if (!isLaunchingDownloader) {
			
			sActivity = this;
			
            OpenUDID_manager.sync(this);
            
            GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.SamsungIAPManager", "setActivity", Activity.class, this);
			
			// The receiver below acts only on SCREEN_OFF and USER_PRESENT. SCREEN_ON is delivered
			// to it but not handled.
			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		    filter.addAction(Intent.ACTION_SCREEN_OFF);
		    filter.addAction(Intent.ACTION_USER_PRESENT);
		    BroadcastReceiver receiver = new ScreenReceiver();
		    registerReceiver(receiver, filter);
			
			// volume keys control the music stream
			this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			
			// set fullscreen on every version except Honeycomb (API 11 to 13)
		    Log.i ("Version SDK", "" + Build.VERSION.SDK_INT);
			if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 14)
			{
    		}
			else
			{
    			// This is the same flag pair that RestoreImmersiveMode falls back to when
    			// immersive flags are unavailable.
    			getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN 
    					, WindowManager.LayoutParams.FLAG_FULLSCREEN );
    			getWindow().clearFlags( WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN );
    			Log.i ("Setting", "fullscreen");	
			}
			// The container is also passed as a FrameLayout to the web-view service below, so more
			// views can be stacked over the game surface.
			mViewContainer = new FrameLayout(getApplication());
			mViewContainer.setId(R.id.MortarViewContainer);
							
			// The view's surface is the container's first child. RestoreImmersiveMode applies
			// system UI flags to this same surface view.
			mView = MortarGameView.Construct(getApplication(), this);
			
			mViewContainer.addView(mView.getSurfaceView());
			
			setContentView(mViewContainer);
			
			// Must come after setContentView and after mView is set: the restore needs a non-null
			// mView and posts its timer to the window's decor view.
			SetImmersiveMode();
				
			Advertising.activity = this;
			PushServiceUtilities.activity = this;
			// A Handler created here binds to the main thread's looper. SetScreenResolution and
			// waitForPendingEvents post to it, and the location service receives it too.
			Advertising.handler = new Handler();
			
			// Each call names a class and a static method as strings, then lists parameter types
			// followed by the arguments. For example, the FacebookAndroid onCreate call passes
			// Bundle.class, Activity.class, savedInstanceState, this.
			GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.AndroidLocationService", "setActivity", Activity.class, this);
			GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.AndroidLocationService", "setHandler", Handler.class, Advertising.handler);
			
			GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.AndroidWebViewService", "setActivity", Activity.class, this);
			GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.AndroidWebViewService", "setFrameLayout", FrameLayout.class, this.mViewContainer);
			
			GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.FacebookAndroid", "setActivity", Activity.class, this);
			GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.TwitterAndroid", "setActivity", Activity.class, this);
			
			GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.GoogleAndroidDelegate", "setActivity", Activity.class, this);
			GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.GooglePlayGamesManager", "setActivity", Activity.class, this);
			
			GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.GoogleSocialService", "setActivity", Activity.class, this);
			
			// Handles the launching intent. Intents that arrive later are handled in onNewIntent.
			GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.GoogleDeepLinkService", "handleDeepLink", Intent.class, getIntent());
			
			GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.GooglePlayBillingService", "setActivity", Activity.class, this);
			
			GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.GooglePlayAppStoreUtils", "setActivity", Activity.class, this);
			GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.AmazonAppStoreUtils", "setActivity", Activity.class, this);
			GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.SkyNet_BricknetIAP", "setActivity", Activity.class, this);
			
			GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.GameCircleManager", "setActivity", Activity.class, this);
			
			GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.KakaoAndroid", "setActivity", Activity.class, this);
			
			GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.FacebookAndroid", "onCreate", Bundle.class,Activity.class, savedInstanceState, this);
			GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.GoogleAndroidDelegate", "onCreate", Bundle.class, Activity.class, savedInstanceState, this);
			
			GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.FortumoBillingManager", "setActivity", Activity.class, this);
			
			GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.SamsungCarnivalManager", "setActivity", Activity.class, this);
			GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.SamsungCarnivalManager", "onCreate", Bundle.class, savedInstanceState);
			
			GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.PribeLixManager", "onCreate", Activity.class, this);
			
			GeneralUtilities.CallStaticClassMethod("com.taltatia.bluetoothle.BTLEController", "setActivity", Activity.class, this);
			GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.BackgroundWebRequest", "setActivity", Activity.class, this);

			GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.AndroidShareService", "setActivity", Activity.class, this);

			// Only stores the launch URI. Native code receives it in onResume, which runs after
			// onCreate.
			HandleOpenURL(getIntent());
			this.InitLicense();
			// Soft-keyboard text commits reach native code through TextInputListenerTest.
			SoftKeyboard.setTextInputListener(new TextInputListenerTest());
			SoftKeyboard.Prepare(mView);
			
			mMotionInputHandler = MortarGameActivity.CreateMotionHandler();
			
			// A controller that cannot be built leaves its field null. onResume and onPause check
			// for null before using either controller.
			try {
			    mAndroidGameControllerManager = new AndroidGameControllerManager(this);
			    Log.i("taltatia.Mortar", "Created AndroidGameControllerManager");
			} catch(Exception e1) {
			    Log.i("taltatia.Mortar", "Failed to create AndroidControllerManager");
			} catch(NoClassDefFoundError e1) {
			    Log.i("taltatia.Mortar", "Failed to find class for AndroidControllerManager");
			} 

			try {
			    mMogaController = new MogaController(this);
			    Log.i("taltatia.Mortar", "Created MogaController");
			} catch(Exception e) {
			    Log.i("taltatia.Mortar", "Failed to create MogaController");
			}

		}
				
	}

	/**
	 * Bundle.getBoolean returns false for a missing key, so an absent flag or absent meta-data
	 * skips the check. Only when the flag is true is the downloader class asked, by name, whether
	 * the files are present.
	 */
	private void EnsureGooglePlayExpansionsAreDownloaded()
	{
		final Activity thisActivity = this;
		Bundle bundle = getActivityMetaDataBundle();
		
		// TODO: unhard-code these strings!
		if (bundle != null)
		{
			if (bundle.getBoolean("com.taltatia.usesGooglePlayExpansionFiles"))
			{
				// If the expansion files have not been delivered, launch the expansion downloader
				boolean expansionFilesDelivered = GeneralUtilities.CallClassMethodReturnBool(null, "com.taltatia.mortar.ExpansionDownloaderActivity", "expansionFilesDelivered", false, Context.class, thisActivity);
				
				if (!expansionFilesDelivered)
					LaunchGooglePlayExpansionDownloader();
			}
		}
	}
	
	/**
	 * The flag is set before finish() so that onDestroy for this instance skips cleanup. The
	 * launching intent travels to the downloader as a parcelable extra.
	 */
	private void LaunchGooglePlayExpansionDownloader()
	{
		isLaunchingDownloader = true;
		Intent launcherIntent = new Intent();
		launcherIntent.setClassName(this, "com.taltatia.mortar.ExpansionDownloaderActivity");
		
		Intent originalIntent = getIntent();
		launcherIntent.putExtra("com.taltatia.originalIntent", originalIntent);
		startActivity(launcherIntent);
		finish();
	}
	
	/**
	 * Returns an empty string when there is no activity yet or when the downloader call yields
	 * null. Otherwise it returns the result's toString().
	 */
	public static String GetExpansionFileVersion()
	{
		String result = "";
		
        Activity currActivity = MortarGameActivity.sActivity;
        
		if (currActivity != null)
		{
			Object version = GeneralUtilities.CallClassMethodAndReturn(null, "com.taltatia.mortar.ExpansionDownloaderActivity", "GetXApkFileVersion", Context.class, currActivity);
			if (version != null)
				result = version.toString();
		}
		
		return result;
	}

	/**
	 * Looks up this activity's own manifest entry with GET_META_DATA. It returns null both when
	 * there is no meta-data and when the component cannot be found.
	 */
	private Bundle getActivityMetaDataBundle()
	{	
		try {
			ActivityInfo ai = getPackageManager().getActivityInfo(getComponentName(),
			        PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			
			if(bundle != null)
			{
				return bundle;
			}
			else
			{
				Log.i("taltatia.Mortar", "No meta-data for this activity!");
			}
			
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("taltatia.Mortar", "Couldn't find this class in the AndroidManifest!"); 
			e.printStackTrace();
		}

		return null;
	}
	/**
	 * The service classes are told first, then listeners in registration order.
	 */
	protected void onStart() 
	{
		super.onStart();
		
		GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.Provider_FlurryBackend", "onStart");
		GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.GoogleAndroidDelegate", "onStart");
	
		Iterator<MortarActivityEventListener> li = s_activityListeners.iterator();
		while(li.hasNext())
		{
			MortarActivityEventListener listener = li.next();
	
			listener.OnMortarActivityStart(this);
		}
	}
	
	/**
	 * Listeners are visited from last to first, the mirror image of onStart.
	 */
	protected void onStop() 
	{
		super.onStop();
		
		GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.GooglePlayBillingService", "onStop");
		GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.Provider_FlurryBackend", "onStop");
		GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.GoogleAndroidDelegate", "onStop");
		for (ListIterator<MortarActivityEventListener> it = s_activityListeners.listIterator(s_activityListeners.size());it.hasPrevious();)
		{
			it.previous().OnMortarActivityStop(this);
		}
	}
	
	/**
	 * After notifying listeners in reverse order, the activity kills its own process. Anything
	 * that finishes the activity, such as shutdownApp or restartApp, therefore ends with a fresh
	 * process on the next launch, including fresh native state.
	 */
	@Override
	protected void onDestroy() 
	{
		Log.i("com.taltatia.mortar", "onDestroy called");
		super.onDestroy();
		if (!isLaunchingDownloader)
		{
			CleanupLicense();
			
			GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.FacebookAndroid", "onDestroy");
			
			GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.SamsungIAPManager", "onDestroy");
			
			for (ListIterator<MortarActivityEventListener> it = s_activityListeners.listIterator(s_activityListeners.size());it.hasPrevious();)
			{
				it.previous().OnMortarActivityDestory(this);
			}
			
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);

		GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.FacebookAndroid", "onSaveInstanceState", Bundle.class, outState);
	}

	/**
	 * The list is a plain ArrayList. Registering the same listener twice delivers each event
	 * twice, and one unregister removes only one of the entries.
	 */
	public static void RegisterMortarActivityEventListener(MortarActivityEventListener listener)
	{
		s_activityListeners.add(listener);
	}

	public static void UnregisterMortarActivityEventListener(MortarActivityEventListener listener)
	{
		s_activityListeners.remove(listener);
	}

	/**
	 * setIntent is not called here, so getIntent() still returns the launching intent, and
	 * restartApp copies that one. Tracing the branches: extras with the notification key go to
	 * PushReceived and the URI is ignored. Extras without that key, or no extras at all, fall
	 * through to the URI check. The true set just inside the extras check is always replaced by
	 * one of the two branches.
	 */
	@Override
	protected void  onNewIntent(Intent intent) {
		HandleOpenURL(intent);
		GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.GoogleDeepLinkService", "handleDeepLink", Intent.class, intent);
		GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.MortarAmazonHeroWidget", "HandleIntent", Intent.class, intent);
		GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.PribeLixManager", "HandleIntent", Intent.class, intent);

		boolean launchedFromNotification = false;
		Bundle bundle = intent.getExtras();

  		Log.i("com.taltatia.mortar", "Checking intent for launch from Notification or URL, onNewIntent");

		Bundle bundleExtras = intent.getExtras();
		if (bundleExtras != null)
		{
			launchedFromNotification = true;

			String fromNotification = bundleExtras.getString("com.taltatia.mortar.fromNotification");
			if (fromNotification != null)
			{
				launchedFromNotification = true;
	    			Log.i("com.taltatia.mortar", "has fromNotification: " + fromNotification);

				// Receives the same extras bundle read into bundleExtras.
				NativeGameLib.PushReceived(bundle, false);
			}
			else
			{
				launchedFromNotification = false;
	    			Log.i("com.taltatia.mortar", "fromNotification is null");
			}
		}

		if (!launchedFromNotification)
		{
			Uri launchUri = intent.getData();
			if (launchUri == null)
			{
		        	Log.i("com.taltatia.mortar", "launchuri is null");
			}
			else
			{
        			Log.i("com.taltatia.mortar", "launchURI is: " + launchUri.toString());
				// The same URI was also stored by HandleOpenURL above, so onResume passes it to
				// native code a second time through NotifyHandleOpenURL.
				NativeGameLib.LaunchedFromUrl(launchUri.toString());
			}
		}
	}
    
	/**
	 * The view and controllers resume first, then the service classes, then the cached URI is
	 * delivered. Listeners and notifiers come last, in registration order.
	 */
	protected void  onResume()
	{
		super.onResume();

		mView.onResume();
		
		if (mMogaController != null) {
	        mMogaController.onResume();
	    }
		if (mAndroidGameControllerManager != null) {
			mAndroidGameControllerManager.onResume();
		}
				
		GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.FacebookAndroid", "onResume");
		GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.Provider_AdColonyBackend", "onResume", Activity.class, this);
		
		GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.GameCircleManager", "onResume");
		GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.SamsungCarnivalManager", "onResume");
		GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.PribeLixManager", "onResume");

		GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.MortarAmazonIAP", "onResume");
		
		if(s_uri != null)
		{
      NotifyHandleOpenURL(s_uri);
		}


		for(MortarActivityEventListener listener: s_activityListeners)
		{
			listener.OnMortarActivityResume(this);
		}
		
		for(ActivityNotifier notifier : s_activityNotifiers)
		{
			notifier.setActivity(this);
		}
		
	}
	
	/**
	 * Sound and the game view are paused before super.onPause. Listeners are told in reverse
	 * order, and native pause and save run last, on every pause.
	 */
	protected void onPause()
	{
		SoundStateManager.onPause();
		
		mView.onPause();
		super.onPause();
		
		if (mMogaController != null) {
	        mMogaController.onPause();
	    }
		
		if (mAndroidGameControllerManager != null) {
			mAndroidGameControllerManager.onPause();
		}
		
		GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.FacebookAndroid", "onPause");
		GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.Provider_AdColonyBackend", "onPause");
		GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.GameCircleManager", "onPause");
		GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.SamsungCarnivalManager", "onPause");

		GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.PribeLixManager", "onPause");

		ListIterator<MortarActivityEventListener> li = s_activityListeners.listIterator(s_activityListeners.size());
		while(li.hasPrevious())
		{
			MortarActivityEventListener listener = li.previous();

			listener.OnMortarActivityPause(this);
		}

        NativeGameLib.onPause();
                
        NativeGameLib.saveOnExit();
	}

    /**
     * Every generic motion event is consumed here and never reaches the superclass or the views.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) 
    {
    	mMotionInputHandler.onMotionEvent(event);
    	return true;
    }

	/**
	 * Immersive mode is re-applied on focus gain because the system bars can come back while
	 * another window has focus.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus)
		{
			NativeGameLib.onFocusRetrieved();
			mView.getTouchInputHandler().onFocusRetrieved();
			SetImmersiveMode();
		}
		else
		{
			NativeGameLib.onFocusLost();
			mView.getTouchInputHandler().onFocusLost();
		}
	}

	/**
	 * Callable from any thread. It requires sActivity and its view to exist, and the runnable runs
	 * on the view's render thread.
	 */
	public static void QueueEventOnRenderThread(Runnable event) {
		MortarGameActivity.sActivity.mView.queueEvent(event);
	}


  /**
   * The resize is posted to the main-thread Handler created in onCreate, so it runs on the UI
   * thread whichever thread calls this. Failures inside the runnable, including a null sActivity,
   * are only logged.
   */
  public static void SetScreenResolution(final int width, final int height)
  {
    Handler uiHandler = Advertising.handler;
    uiHandler.post(new Runnable() {
        @Override
        public void run() {
          try
          {
            MortarGameActivity.sActivity.mView.getHolder().setFixedSize(width, height);
            MortarGameActivity.sActivity.mView.UpdateScreenSize(width, height);
          }
          catch(Exception e)
          {
            Log.i("taltatia.Mortar", "Failed to set screen resolution, reason: " + e.getMessage());
          }
        }
    });
  }

	/**
	 * Posts a marker runnable and waits at most 100 ms for it. Messages run in posting order, so
	 * the release means everything posted earlier has run. A timeout is ignored. Calling this on
	 * the main thread always spends the full 100 ms, because the marker cannot run while that
	 * thread is waiting.
	 */
	public void waitForPendingEvents()
	{
		final Semaphore sema = new Semaphore(0);
		Advertising.handler.post(new Runnable() {
			@Override
			public void run() {
				try {	
					sema.release();
				} catch(Exception ex) {}
			}});
		try
		{
			sema.tryAcquire(100, TimeUnit.MILLISECONDS);
		} catch(Exception e) {}
	}

  	/**
  	 * Holds the lock from NativeGameLib.GetSyncObj during the call. Catching Error covers the link
  	 * error thrown when the native method was never registered. uri must be non-null, which
  	 * onResume checks.
  	 */
  	public static void NotifyHandleOpenURL(final Uri uri)
	{
		synchronized(NativeGameLib.GetSyncObj())
		{
			try
			{
				NotifyHandleOpenURLNative(uri.toString());
			}
			catch (Error e)
			{
				Log.i("taltatia.mortar", "NotifyHandleOpenURLNative has not been registered natively");
	  		}
		}
	}

	/**
	 * Stores the data even when it is null, so an intent without a URI clears the URI cached from
	 * an earlier one.
	 */
	private void HandleOpenURL(Intent intent)
	{
		Uri data = intent.getData();
		s_uri = data;
	}

	private static native void NotifyHandleOpenURLNative(final String uri);
	
	/**
	 * finish() runs on the UI thread, and onDestroy then ends the process.
	 */
	public void shutdownApp()
	{
		this.runOnUiThread(new Runnable()
        { 
            public void run()
            {
            	finish();
            }
        });
	}
	
	/**
	 * Schedules a copy of the launching intent for 3000 ms after the current wall-clock time, then
	 * finishes. onDestroy kills the process, and the alarm starts the app again. For example, a
	 * call at time T relaunches at about T + 3000 ms.
	 */
	public void restartApp()
	{
		this.runOnUiThread(new Runnable()
        { 
            public void run()
            {
            	AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 3000, 
                PendingIntent.getActivity(getBaseContext(), 0, new Intent(getIntent()), 0));
                finish();
            }
        });
	}
	
	/**
	 * Uri.parse does no validation, so this returns false only when no activity handles
	 * ACTION_VIEW for the URI.
	 */
	public boolean showWebHtml(String url)
	{
		boolean can_show = true;
		
		Uri webpage = Uri.parse(url);

		Intent onwebpage = new Intent(Intent.ACTION_VIEW, webpage);

		try {
		    startActivity(onwebpage);
		} catch (ActivityNotFoundException e)
		{
		    can_show = false;
		}
		
		return can_show;
	}
	
	/**
	 * Returning false for HOME and BACK leaves those keys to the dialog's default handling, and
	 * every other key is swallowed. For example, Back on the cancelable quit dialog fires its
	 * cancel listener, while on the non-cancelable dialogs it does nothing.
	 */
	private static class AlertDialogKeyListener implements DialogInterface.OnKeyListener
	{
		@Override
		public boolean onKey(DialogInterface iDialog, int iCharCode, KeyEvent iEvent)
		{
			boolean result = false;
			switch (iCharCode)
			{
				case KeyEvent.KEYCODE_HOME:
				case KeyEvent.KEYCODE_BACK:
					return result;
			}
			result = true;
			return result;
		}
	}

	/**
	 * Each builder is filled just before showDialog(2) or showDialog(3) and is set back to null
	 * once onCreateDialog uses it. The platform creates a dialog only once per id and reuses it on
	 * later showDialog calls, so a builder is read only on the first show of that id.
	 */
	private AlertDialog.Builder failMarketCheckDialogBuilder = null;
	private AlertDialog.Builder UpdateDialogBuilder = null;

	/**
	 * Ids 0 to 3 are built here. Any other id is looked up in MortarDialog.sDialogs. On the quit
	 * dialog, both cancelling and the play button report false to native code.
	 */
	protected final Dialog onCreateDialog(int iID)
	{


		Dialog result = null;
		switch (iID)
		{
			case 0: // shown when the app is running on an unlicensed copy
			{
				result = new AlertDialog.Builder(this)
						.setTitle(R.string.unlicensed_dialog_title)
						.setMessage(R.string.unlicensed_dialog_body)
						.setCancelable(false)
						.setOnKeyListener(new AlertDialogKeyListener())
						.setPositiveButton(R.string.buy_button,
								new DialogInterface.OnClickListener()
								{

									@Override
									public void onClick(DialogInterface iDialog, int which)
									{
										Intent marketIntent = new Intent(
												Intent.ACTION_VIEW,
												Uri.parse("http://market.android.com/details?id="
														+ getPackageName()));
										// The store page is opened first and the app shuts down
										// afterwards, whichever choice follows.
										startActivity(marketIntent);

										shutdownApp();
									}
								}).setNegativeButton(R.string.quit_button, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface iDialog, int which)
							{
								shutdownApp();
							}
						}).create();
				break;
			}
			case 1: // quit confirmation
			{
				result = (new AlertDialog.Builder(this)).setTitle(R.string.quit_game_title)
						.setMessage(R.string.quit_game_body)
						.setOnKeyListener(new AlertDialogKeyListener())
						.setCancelable(true)
						.setOnCancelListener(new DialogInterface.OnCancelListener()
						{
							@Override
							public void onCancel(DialogInterface iDialog)
							{
								NativeGameLib.confirmQuitRequest(false);
							}
						})
						.setPositiveButton(R.string.quit_button,
								new DialogInterface.OnClickListener()
								{

									@Override
									public void onClick(DialogInterface iDialog, int which)
									{

										NativeGameLib.confirmQuitRequest(true);
									}
								})
						.setNegativeButton(R.string.play_button,
								new DialogInterface.OnClickListener()
								{

									@Override
									public void onClick(DialogInterface iDialog, int which)
									{
										NativeGameLib.confirmQuitRequest(false);
									}
								}).create();
				break;
			}
			case 2: // market check failure
			{
				result = failMarketCheckDialogBuilder.create();
				failMarketCheckDialogBuilder = null;
				break;
			} 
			case 3: // update available
			{
				result = UpdateDialogBuilder.create();
				UpdateDialogBuilder = null;
				break;
			}
			default:
			{
				Log.i("taltatia.Mortar", "onCreate MortarDialog");
				result = MortarDialog.sDialogs.get(iID);
			}
			break;
		}

		return result;
	}

	/**
	 * Returns 0 when either argument is null or when no resource has that name and type.
	 */
	final int getLocalResourceIdentifier(String id, String type)
	{
		int resourceID = 0;
		if ((id != null) && (type != null))
		{
			resourceID = getResources().getIdentifier(id, type, getPackageName());
		}
		return resourceID;
	}

	/**
	 * A title id of 0 leaves the dialog without a title.
	 */
	public final void failMarketCheck(int iTitleId, int iMessageId)
	{
		Log.e("taltatia.Mortar", "Market check failed, titleID: " + iTitleId + ", messageID: " + iMessageId);


		failMarketCheckDialogBuilder = new AlertDialog.Builder(this)
				.setCancelable(false)
				.setMessage(iMessageId)
				.setOnKeyListener(new AlertDialogKeyListener())
				.setPositiveButton(R.string.quit_button, new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface iDialog, int which)
					{
						shutdownApp();
					}

				});

		if (iTitleId != 0)
		{
			failMarketCheckDialogBuilder.setTitle(iTitleId);
		}

		showDialog(2);

	}

	/**
	 * The update button opens the given URI. The play button only dismisses the dialog, as does
	 * Back, because the dialog is cancelable.
	 */
	public final void UpdateDialog(final String Marketplace)
	{

		UpdateDialogBuilder = new AlertDialog.Builder(this)
				.setTitle(R.string.new_version_title)
				.setMessage(R.string.new_version_body)
				.setOnKeyListener(new AlertDialogKeyListener())
				.setCancelable(true)
				.setPositiveButton(R.string.update_button,
						new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface iDialog, int which)
							{
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(Marketplace));
								startActivity(i);
							}
						}).setNegativeButton(R.string.play_button,
						new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface iDialog, int which)
							{
							}
						});

		showDialog(3);
	}

	/**
	 * If the message name resolves, the resource path is used, and an unresolved title becomes id
	 * 0, meaning no title. Otherwise raw strings are shown. For example, with a title that
	 * resolves and a message "ERR_X" that does not, the title comes from the resource and the
	 * message reads "Unknown license validation error message: ERR_X".
	 */
	public final void failMarketCheck(String iTitleId, String iMessageId)
	{
      Log.e("taltatia.Mortar", "Market check failed, message: " + iMessageId);
			int titleResourceID = getLocalResourceIdentifier(iTitleId, "string");
			int messageResourceID = getLocalResourceIdentifier(iMessageId, "string");


			if (messageResourceID != 0)
			{
				failMarketCheck(titleResourceID, messageResourceID);
			}
			else
			{
				// Not a localized string: show the raw strings instead.
				String titleString = iTitleId;
				if (titleString != null && titleResourceID != 0)
				{
					titleString = getResources().getString(titleResourceID);
				}
				String messageString = "Unknown license validation error message: " + iMessageId;

				failMarketCheck_RawStrings(titleString, messageString);
			}
	}


	public final void failMarketCheck_RawStrings(String iTitleString, String iMessageString)
	{
		failMarketCheckDialogBuilder = new AlertDialog.Builder(this)
				.setCancelable(false)
				.setMessage(iMessageString)
				.setOnKeyListener(new AlertDialogKeyListener())
				.setPositiveButton(R.string.quit_button, new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface iDialog, int which)
					{
						shutdownApp();
					}

				});

		if (iTitleString != null)
		{
			failMarketCheckDialogBuilder.setTitle(iTitleString);
		}
		showDialog(2);

	}
	
	/**
	 * Returns the first non-loopback address of the first interface that has one, in enumeration
	 * order, which may be IPv4 or IPv6. It returns null when there is none or when a
	 * SocketException occurs.
	 */
	public static String getLocalIpAddress()
	{
		    Log.e("taltatia.Mortar", "getLocalIpAddress");
	    try {
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
	        {
	            NetworkInterface intf = en.nextElement();
	            
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
	            {
	               
	                InetAddress inetAddress = enumIpAddr.nextElement();
	                if (! inetAddress.isLoopbackAddress())
	                {
	                    String iptest = inetAddress.getHostAddress().toString();

	                         return iptest;
	                    
	                }
	            }
	        }
	    } catch (SocketException ex) {
	        Log.e("taltatia.Mortar", ex.toString());
	    }
	    return null;
	}
	
	// The IP address is read one character at a time: this call caches it and returns its length.
	public static int lengthLocalIpAddress()
	{
		private_ip = getLocalIpAddress();
		private_ip_size = 0;
		private_ip_index = 0;
	    if (private_ip != null)
	    	private_ip_size = private_ip.length();
	    return private_ip_size;
	}
	/**
	 * The character is returned widened to its int code. -1 means the address is exhausted or no
	 * address is cached.
	 */
	public static int getLocalIpAddressCharacter()
	{
		if (private_ip != null && private_ip_size > 0 && private_ip_index < private_ip_size)
		{
			return private_ip.charAt(private_ip_index++);
		}
		else return -1;
	}
	public static void showLocalIpAddress()
	{
		 Log.e("taltatia.Mortar", "Local IP: " + MortarGameActivity.getLocalIpAddress());
	}
	
	/**
	 * Null commits are dropped, and every other commit is passed through unchanged.
	 */
	private class TextInputListenerTest implements TextInputListener
	{
		@Override
		public void onCommitText(String text,int end,int len, int someFlags, int someMoreFlags) 
		{
			if(text != null)
				NativeGameLib.keyboardUpdateText(text,end,len,someFlags,someMoreFlags);
		}

	}

	 /**
	  * isPosted records whether a delayed restore is pending, so RestoreImmersiveMode never queues
	  * a second one. run clears it first so the restore it calls will post again.
	  */
	 class ImmersiveModeRunnable implements Runnable
	{
		public boolean isPosted;
		public ImmersiveModeRunnable()
		{
			isPosted = false;
		}

		@Override
		public void run()
		{
			isPosted = false;
			isPosted = RestoreImmersiveMode();
		}
	}
	private ImmersiveModeRunnable restoreImmersiveModeRunnable = new ImmersiveModeRunnable();
	/**
	 * Set only by SetImmersiveMode. Once set, each restore re-posts itself every 3000 ms.
	 */
	private boolean shouldBeImmersive = false;
	
	// Target: 4.4
	// int: 19
	// VIEW: SYSTEM_UI_FLAG_LAYOUT_STABLE
	// VIEW: SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	// VIEW: SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	// VIEW: SYSTEM_UI_FLAG_HIDE_NAVIGATION
	// VIEW: SYSTEM_UI_FLAG_FULLSCREEN
	// return whether or not the restore posted a runnable, and the originating thread should attempt to post again at a later point in time
	private boolean RestoreImmersiveMode()
	{
		boolean needsRepost = false;
		if(shouldBeImmersive)
		{
			boolean fullScreenImmersiveSupported = true;
			try
			{
				// The constants are read by reflection, so the code also runs on platforms where
				// they do not exist. A missing field there lands in the catch blocks.
				Class kitkat_version_codes = Build.VERSION_CODES.class;

				Field kitkat_field = kitkat_version_codes.getField("KITKAT");

				// Both an SDK below KitKat and a null view take the window-flag fallback.
				if (Build.VERSION.SDK_INT >= kitkat_field.getInt(null) && mView != null)
				{
					Class view_class = View.class;
					Field stable_flag = view_class.getDeclaredField("SYSTEM_UI_FLAG_LAYOUT_STABLE");
					Field hide_nav_flag = view_class.getDeclaredField("SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION");
					Field fullscreen_flag = view_class.getDeclaredField("SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN");
					Field hide_nav_2_flag = view_class.getDeclaredField("SYSTEM_UI_FLAG_HIDE_NAVIGATION");
					Field fullscreen_2_flag = view_class.getDeclaredField("SYSTEM_UI_FLAG_FULLSCREEN");
					Field immersive_sticky_flag = view_class.getDeclaredField("SYSTEM_UI_FLAG_IMMERSIVE_STICKY");

					Method setSystemUiVisibility = view_class.getMethod("setSystemUiVisibility", int.class);

					setSystemUiVisibility.invoke(mView.getSurfaceView(),  immersive_sticky_flag.getInt(null) | stable_flag.getInt(null) | hide_nav_flag.getInt(null) | fullscreen_flag.getInt(null) | hide_nav_2_flag.getInt(null) | fullscreen_2_flag.getInt(null));
				}
				else
				{
					fullScreenImmersiveSupported = false;
				}
			}
			catch (NoSuchFieldException e)
			{
				fullScreenImmersiveSupported = false;
			}
			catch (NoSuchMethodException e)
			{
				fullScreenImmersiveSupported = false;
			}
			catch(Exception e)
			{
				// fall back to the fullscreen window flags
				fullScreenImmersiveSupported = false;
			}

			if(!fullScreenImmersiveSupported)
			{
				getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN
						, WindowManager.LayoutParams.FLAG_FULLSCREEN );
				getWindow().clearFlags( WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN );
			}
			if (!restoreImmersiveModeRunnable.isPosted)
			{
				// postDelayed returns false when the message cannot be queued, and then isPosted
				// ends up false.
				needsRepost = getWindow().getDecorView().postDelayed(restoreImmersiveModeRunnable, 3000);
			}
		}
		return needsRepost;
	}
	private void SetImmersiveMode()
	{
		shouldBeImmersive = true;
		RestoreImmersiveMode();
	}
	/**
	 * Menu, call, home, volume and end-call keys return false, so the system handles them, and the
	 * volume keys adjust the music stream set in onCreate. Every other key, Back included, goes to
	 * the game view and is consumed, so Back does not finish the activity.
	 */
	protected boolean ProcessKeyEvent( int keyCode, KeyEvent event)
	{
		boolean result = true;
		switch( keyCode )
		{
			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_CALL:
			case KeyEvent.KEYCODE_HOME:
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_ENDCALL:
				return false;
		}

		mView.RegisterKeyEvent(event);
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		return ProcessKeyEvent(keyCode,event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		return ProcessKeyEvent(keyCode,event);
	}
	
	/**
	 * Returning false means no options menu is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu iMenu)
	{
		boolean result = false;
		return result;
	}

	/**
	 * setSizeFromLayout drops any fixed size set through SetScreenResolution, so the surface
	 * follows the new layout size.
	 */
	@Override
	public void onConfigurationChanged(Configuration iNewConfig)
	{
		Log.i("Mortar.Taltatia", "OnConfigurationChanged");
		super.onConfigurationChanged(iNewConfig);
		if (mView != null)
		{
			mView.forceLayout();
			mView.getHolder().setSizeFromLayout();
		}
	}

	/**
	 * Each service class gets the result first, then listeners in registration order.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);

		GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.FacebookAndroid", "onActivityResult", int.class,
				int.class,Intent.class,
				requestCode, resultCode, intent);
		
		GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.GoogleAndroidDelegate", "onActivityResult", int.class,
				int.class,Intent.class,
				requestCode, resultCode, intent);
		
		GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.GooglePlayGamesManager", "onActivityResult", int.class,
				int.class,Intent.class,
				requestCode, resultCode, intent);
		
		GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.GoogleSocialService", "onActivityResult", int.class,
				int.class,Intent.class,
				requestCode, resultCode, intent);
		
		GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.KakaoAndroid", "onActivityResult", int.class, int.class, Intent.class,
				requestCode, resultCode, intent);
		
		GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.GooglePlayBillingService", "onActivityResult", int.class,
				int.class,Intent.class,
				requestCode, resultCode, intent);
		
		GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.SamsungIAPManager", "onActivityResult", int.class,
				int.class,Intent.class,
				requestCode, resultCode, intent);

		GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.SamsungCarnivalManager", "onActivityResult", int.class,
				int.class,Intent.class,
				requestCode, resultCode, intent);

		GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.AndroidShareService", "onActivityResult", int.class,
				int.class,Intent.class,
				requestCode, resultCode, intent);

		for(MortarActivityEventListener listener : s_activityListeners)
		{
			listener.OnMortarActivityResult(this, requestCode, resultCode, intent);
		} 
	}

	/**
	 * An inner class, so it can only be created through an activity instance. Screen-on broadcasts
	 * reach it but are ignored.
	 */
	public class ScreenReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            	SoundStateManager.onRecieveScreenOff();
			} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				SoundStateManager.onRecieveUserPresent();
			}
		}
	}
}

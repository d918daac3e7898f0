package com.taltatia.mortar;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Drives the engine from the game view's render thread: system init once the surface has a size,
 * game init after the splash, then one step per frame. After a step it carries out the engine's
 * requests to quit or restart. A GL context that is created again (on resume) is handed back to
 * the engine before the next steps.
 */
public class GameManager
{
	private Context mContext = null;
	private MortarGameActivity mActivity = null;
	private int mWidth = 0;
	private int mHeight = 0;
	private boolean mSystemInitialised = false;
	private boolean mGameInitialised = false;
	private boolean mResuming = false;
	private boolean mExitRequested = false;

	public GameManager(Context context, MortarGameActivity activity)
	{
		mContext = context;
		mActivity = activity;
	}

	public void RegisterKeyEvent(KeyEvent event)
	{
		NativeGameLib.keyEvent(event.getKeyCode(), event.getAction() == KeyEvent.ACTION_DOWN, event.isLongPress(), event.getMetaState());
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		// The first surface comes before system init; a later one is a recreated context.
		if (mGameInitialised)
		{
			NativeGameLib.onResume(null, mWidth, mHeight, false);
			mResuming = true;
		}
	}

	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		mWidth = width;
		mHeight = height;
	}

	/** Returns false until the surface has a size and the engine has been initialised. */
	public boolean SystemInit(GL10 gl)
	{
		if (mSystemInitialised)
			return true;
		if (mWidth == 0 || mHeight == 0)
			return false;

		NativeGameLib.InitDeviceProperties();
		// The OBB folder is on shared storage, which may be missing.
		String obbPath = (mContext.getObbDir() != null) ? mContext.getObbDir().getAbsolutePath() : "";
		NativeGameLib.InitFileManager(mContext.getFilesDir().getAbsolutePath(), mContext.getCacheDir().getAbsolutePath(),
				obbPath, mContext.getPackageResourcePath(), true);
		if (!NativeGameLib.SupportsOpenSL() || !NativeGameLib.InitOpenSLSoundManager(mContext.getAssets()))
			NativeGameLib.InitJavaSoundManager();
		NativeGameLib.SystemInit(mWidth, mHeight, "");

		mSystemInitialised = true;
		return true;
	}

	public void GameInit()
	{
		NativeGameLib.GameInit();
		mGameInitialised = true;

		if (mActivity.mAndroidGameControllerManager != null)
			mActivity.mAndroidGameControllerManager.onPostGameInit();
		if (mActivity.mMogaController != null)
			mActivity.mMogaController.onPostGameInit();
	}

	public void Render(GL10 gl)
	{
		if (mExitRequested)
			return;

		if (mResuming)
		{
			mResuming = !NativeGameLib.onResumeStep();
			return;
		}

		NativeGameLib.step();

		if (NativeGameLib.gameRequestedQuit())
		{
			Log.i("taltatia.Mortar", "The game requested to quit");
			mExitRequested = true;
			mActivity.shutdownApp();
		}
		else if (NativeGameLib.gameRequestedRestart())
		{
			Log.i("taltatia.Mortar", "The game requested a restart");
			mExitRequested = true;
			mActivity.restartApp();
		}
	}
}

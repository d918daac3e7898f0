package com.taltatia.mortar;

import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The game's GL view as the activity sees it: MortarGameView from API 16, MortarGameViewPatched
 * below.
 */
public interface IMortarGameView
{
	SurfaceView getSurfaceView();

	TouchInputHandler getTouchInputHandler();

	SurfaceHolder getHolder();

	void onResume();

	void onPause();

	void queueEvent(Runnable event);

	void forceLayout();

	void RegisterKeyEvent(KeyEvent event);

	void UpdateScreenSize(int width, int height);
}

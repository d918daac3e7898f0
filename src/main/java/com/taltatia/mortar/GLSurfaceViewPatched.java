package com.taltatia.mortar;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Base of MortarGameViewPatched, the game view used below API 16. It keeps the GLSurfaceView
 * behaviour (EGL set-up, render thread, pause and resume) that the patched view builds on.
 */
public class GLSurfaceViewPatched extends GLSurfaceView
{
	public GLSurfaceViewPatched(Context context)
	{
		super(context);
	}
}

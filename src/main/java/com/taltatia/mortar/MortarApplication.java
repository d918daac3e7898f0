package com.taltatia.mortar;

import android.app.Application;
import android.content.Context;

/**
 * The game's Application. It gives the services that run without an activity the application
 * context.
 */
public class MortarApplication extends Application
{
	private static Context s_context = null;

	@Override
	public void onCreate()
	{
		super.onCreate();
		s_context = getApplicationContext();
	}

	public static Context getContext()
	{
		return s_context;
	}
}

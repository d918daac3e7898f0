package com.taltatia.mortar;

/**
 * Pauses the engine's audio when the game is paused or the screen goes off, and resumes it only
 * once the player is back: the screen is unlocked, or the game is touched.
 */
public class SoundStateManager
{
	private static boolean s_audioPaused = false;

	public static synchronized void onPause()
	{
		pauseAudio();
	}

	public static synchronized void onRecieveScreenOff()
	{
		pauseAudio();
	}

	public static synchronized void onRecieveUserPresent()
	{
		resumeAudio();
	}

	public static synchronized void onTouch()
	{
		resumeAudio();
	}

	private static void pauseAudio()
	{
		if (!s_audioPaused)
		{
			s_audioPaused = true;
			NativeGameLib.pauseAudioSL();
		}
	}

	private static void resumeAudio()
	{
		if (s_audioPaused)
		{
			s_audioPaused = false;
			NativeGameLib.resumeAudioSL();
		}
	}
}

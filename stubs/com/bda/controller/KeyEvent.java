/* Stand-in for the MOGA key event (see Controller). Key codes are Android's. */
package com.bda.controller;

public final class KeyEvent
{
	public static final int ACTION_DOWN = 0;
	public static final int ACTION_UP = 1;

	public static final int KEYCODE_DPAD_UP = 19;
	public static final int KEYCODE_DPAD_DOWN = 20;
	public static final int KEYCODE_DPAD_LEFT = 21;
	public static final int KEYCODE_DPAD_RIGHT = 22;
	public static final int KEYCODE_BUTTON_A = 96;
	public static final int KEYCODE_BUTTON_B = 97;
	public static final int KEYCODE_BUTTON_X = 99;
	public static final int KEYCODE_BUTTON_Y = 100;
	public static final int KEYCODE_BUTTON_L1 = 102;
	public static final int KEYCODE_BUTTON_R1 = 103;
	public static final int KEYCODE_BUTTON_THUMBL = 106;
	public static final int KEYCODE_BUTTON_THUMBR = 107;
	public static final int KEYCODE_BUTTON_START = 108;
	public static final int KEYCODE_BUTTON_SELECT = 109;

	private final int mAction;
	private final int mKeyCode;

	public KeyEvent(int action, int keyCode)
	{
		mAction = action;
		mKeyCode = keyCode;
	}

	public int getAction()
	{
		return mAction;
	}

	public int getKeyCode()
	{
		return mKeyCode;
	}
}

/* Stand-in for the MOGA state event (see Controller). */
package com.bda.controller;

public final class StateEvent
{
	public static final int ACTION_DISCONNECTED = 0;
	public static final int ACTION_CONNECTED = 1;

	private final int mState;
	private final int mAction;

	public StateEvent(int state, int action)
	{
		mState = state;
		mAction = action;
	}

	public int getState()
	{
		return mState;
	}

	public int getAction()
	{
		return mAction;
	}
}

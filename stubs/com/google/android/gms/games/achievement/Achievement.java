/*
 * Stand-in for Google Play services' Achievement (Play services are not in this project): one
 * achievement of the player, standard or incremental.
 */
package com.google.android.gms.games.achievement;

public class Achievement
{
	public static final int TYPE_STANDARD = 0;
	public static final int TYPE_INCREMENTAL = 1;
	public static final int STATE_UNLOCKED = 0;
	public static final int STATE_REVEALED = 1;

	private final String mAchievementId;
	private final int mType;
	private final int mCurrentSteps;
	private final int mState;

	public Achievement(String achievementId, int type, int currentSteps, int state)
	{
		mAchievementId = achievementId;
		mType = type;
		mCurrentSteps = currentSteps;
		mState = state;
	}

	public String getAchievementId()
	{
		return mAchievementId;
	}

	public int getType()
	{
		return mType;
	}

	public int getCurrentSteps()
	{
		return mCurrentSteps;
	}

	public int getState()
	{
		return mState;
	}
}

/*
 * Stand-in for Google Play services' AchievementBuffer (Play services are not in this project).
 */
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.List;

public class AchievementBuffer
{
	private List<Achievement> mAchievements;

	public AchievementBuffer(List<Achievement> achievements)
	{
		mAchievements = achievements;
	}

	public int getCount()
	{
		return mAchievements.size();
	}

	public Achievement get(int position)
	{
		return mAchievements.get(position);
	}

	public void close()
	{
		mAchievements = new ArrayList<Achievement>();
	}
}

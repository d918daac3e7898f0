/*
 * Stand-in for Google Play services' Achievements API (Play services are not in this project):
 * the signed-in player's achievements, kept as Games.records: "<id>.steps" for an incremental
 * one (steps never go down), "<id>.unlocked" once unlocked. An achievement exists once the game
 * has touched it. Without a connected player, writes are dropped and a load answers
 * STATUS_CLIENT_RECONNECT_REQUIRED.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class Achievements
{
	public interface LoadAchievementsResult
	{
		Status getStatus();

		AchievementBuffer getAchievements();
	}

	public void increment(GoogleApiClient client, String id, int numSteps)
	{
		SharedPreferences records = Games.records(client);
		if (records != null)
			records.edit().putInt(id + ".steps", records.getInt(id + ".steps", 0) + numSteps).apply();
	}

	public void setSteps(GoogleApiClient client, String id, int numSteps)
	{
		SharedPreferences records = Games.records(client);
		if (records != null)
			records.edit().putInt(id + ".steps", Math.max(numSteps, records.getInt(id + ".steps", 0))).apply();
	}

	public void unlock(GoogleApiClient client, String id)
	{
		SharedPreferences records = Games.records(client);
		if (records != null)
			records.edit().putBoolean(id + ".unlocked", true).apply();
	}

	public Intent getAchievementsIntent(GoogleApiClient client)
	{
		return Games.screen("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}

	public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload)
	{
		final SharedPreferences records = Games.records(client);
		final List<Achievement> achievements = new ArrayList<Achievement>();
		if (records != null)
		{
			TreeSet<String> ids = new TreeSet<String>();
			for (String key : records.getAll().keySet())
				if (key.endsWith(".steps") || key.endsWith(".unlocked"))
					ids.add(key.substring(0, key.lastIndexOf('.')));
			for (String id : ids)
				achievements.add(new Achievement(id, records.contains(id + ".steps") ? Achievement.TYPE_INCREMENTAL : Achievement.TYPE_STANDARD,
						records.getInt(id + ".steps", 0), records.getBoolean(id + ".unlocked", false) ? Achievement.STATE_UNLOCKED : Achievement.STATE_REVEALED));
		}
		return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult()
		{
			public Status getStatus()
			{
				return new Status(records != null ? GamesStatusCodes.STATUS_OK : GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED);
			}

			public AchievementBuffer getAchievements()
			{
				return new AchievementBuffer(achievements);
			}
		});
	}
}

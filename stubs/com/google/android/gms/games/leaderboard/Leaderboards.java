/*
 * Stand-in for Google Play services' Leaderboards API (Play services are not in this project):
 * the signed-in player's best score on each leaderboard, with its tag, is kept as Games.records
 * ("leaderboard.<id>").
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class Leaderboards
{
	public Intent getAllLeaderboardsIntent(GoogleApiClient client)
	{
		return Games.screen("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}

	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId)
	{
		return Games.screen("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("leaderboard_id", leaderboardId);
	}

	public void submitScore(GoogleApiClient client, String leaderboardId, long score)
	{
		submitScore(client, leaderboardId, score, null);
	}

	/** The tag is kept with a new best score. */
	public void submitScore(GoogleApiClient client, String leaderboardId, long score, String scoreTag)
	{
		SharedPreferences records = Games.records(client);
		String key = "leaderboard." + leaderboardId;
		if (records != null && (!records.contains(key) || score > records.getLong(key, 0)))
			records.edit().putLong(key, score).putString(key + ".tag", scoreTag).apply();
	}
}

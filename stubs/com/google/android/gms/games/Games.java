/*
 * Stand-in for Google Play services' Games (Play services are not in this project): the player is
 * the client's signed-in account; the Play Games screens are intents for the Play services app.
 * With no Games server, each player's achievements and scores are kept in the app's preferences.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games
{
	public static final Api API = new Api("Games.API");
	public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
	public static final Achievements Achievements = new Achievements();
	public static final Leaderboards Leaderboards = new Leaderboards();

	public static String getCurrentAccountName(GoogleApiClient client)
	{
		return client.getAccountName();
	}

	/** The next connect signs the device's account in again. */
	public static PendingResult<Status> signOut(GoogleApiClient client)
	{
		return new PendingResult<Status>(Status.SUCCESS);
	}

	public static Intent getSettingsIntent(GoogleApiClient client)
	{
		return screen("com.google.android.gms.games.SHOW_SETTINGS");
	}

	/** A Play Games screen of the Play services app. */
	public static Intent screen(String action)
	{
		return new Intent(action).setPackage("com.google.android.gms");
	}

	/** The signed-in player's records (achievements, scores); null without a connected player. */
	public static SharedPreferences records(GoogleApiClient client)
	{
		String player = client.isConnected() ? client.getAccountName() : null;
		return (player == null) ? null : client.getContext().getSharedPreferences("com.google.android.gms.games." + player, Context.MODE_PRIVATE);
	}
}

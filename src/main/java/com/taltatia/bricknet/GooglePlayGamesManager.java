/*
 * Wraps Play Games achievements, leaderboards and settings screens for native code, gated on a
 * signed-in flag that PlayerSignedIn and PlayerSignedOut set from outside. Calls use the client
 * held by GoogleAndroidDelegate. Dashboards launch from the Activity given to setActivity, and
 * their results return through onActivityResult. LoadAchievementProgress fills a per-achievement
 * progress cache and then notifies native code, which reads it through GetAchievementProgress;
 * signing in or out replaces the cache with an empty map.
 */
package com.taltatia.bricknet;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.taltatia.mortar.NativeGameLib;

import java.util.HashMap;

public class GooglePlayGamesManager {
    private static final String TAG = GooglePlayGamesManager.class.getName();

    /**
     * Distinct request codes let onActivityResult recognise results from the three dashboard
     * screens.
     */
    private static final int GOOGLE_PLAY_GAMES_ACHIEVEMENTS = 7190;
    private static final int GOOGLE_PLAY_GAMES_LEADERBOARD = 7191;
    private static final int GOOGLE_PLAY_GAMES_SETTINGS = 7192;

    private static Activity s_activity = null;
    private static boolean s_signedIn;

    /**
     * Progress per achievement id: the current steps for incremental achievements, otherwise 1 if
     * unlocked and 0 if not.
     */
    private static HashMap<String, Integer> s_achievementProgressMap = new HashMap<>();

    /**
     * Adds numSteps on the server. Like the other writers, it does nothing while signed out and
     * does not update the local progress cache.
     */
    public static void AchievementModifyProgress(final String achievementId, final int numSteps) {
        if (IsGooglePlayGamesEnabled()) {
            Games.Achievements.increment(GoogleAndroidDelegate.GetClient(), achievementId, numSteps);
        }
    }

    /**
     * Sets the step count to an absolute value instead of adding to it.
     */
    public static void AchievementSetProgress(final String achievementId, final int currentSteps) {
        if (IsGooglePlayGamesEnabled()) {
            Games.Achievements.setSteps(GoogleAndroidDelegate.GetClient(), achievementId, currentSteps);
        }
    }

    public static void AchievementUnlock(final String achievementId) {
        if (IsGooglePlayGamesEnabled()) {
            Games.Achievements.unlock(GoogleAndroidDelegate.GetClient(), achievementId);
        }
    }

    public static void DashboardAchievementsShow() {
        if (IsGooglePlayGamesEnabled()) {
            final Intent it = Games.Achievements.getAchievementsIntent(GoogleAndroidDelegate.GetClient());
            if (it != null) {
                // Launched only while signed in and only if the client returned an intent.
                s_activity.startActivityForResult(it, GOOGLE_PLAY_GAMES_ACHIEVEMENTS);
            }
        }
    }

    public static void DashboardLeaderboardsShow() {
        if (IsGooglePlayGamesEnabled()) {
            final Intent it = Games.Leaderboards.getAllLeaderboardsIntent(GoogleAndroidDelegate.GetClient());
            if (it != null) {
                s_activity.startActivityForResult(it, GOOGLE_PLAY_GAMES_LEADERBOARD);
            }
        }
    }

    public static void DashboardLeaderboardShow(final String leaderboardId) {
        if (IsGooglePlayGamesEnabled()) {
            final Intent it = Games.Leaderboards.getLeaderboardIntent(GoogleAndroidDelegate.GetClient(), leaderboardId);
            if (it != null) {
                s_activity.startActivityForResult(it, GOOGLE_PLAY_GAMES_LEADERBOARD);
            }
        }
    }

    public static void DashboardSettingsShow() {
        if (IsGooglePlayGamesEnabled()) {
            final Intent it = Games.getSettingsIntent(GoogleAndroidDelegate.GetClient());
            if (it != null) {
                s_activity.startActivityForResult(it, GOOGLE_PLAY_GAMES_SETTINGS);
            }
        }
    }

    /**
     * Returns 0 for any id not in the cache, for example before the first load or after the
     * sign-in state changes.
     */
    public static int GetAchievementProgress(final String achievementId) {
        return (!s_achievementProgressMap.containsKey(achievementId)) ? 0 : s_achievementProgressMap.get(achievementId);
    }

    public static void GotAchievementData() {
        synchronized (NativeGameLib.GetSyncObj()) {
            GotAchievementDataNative();
        }
    }

    private static native void GotAchievementDataNative();

    public static boolean Initialise() {
        // Only reports whether an Activity has been set; nothing else is prepared here.
        return s_activity != null;
    }

    public static boolean IsAvailable() {
        // Compares the availability result with a single code, so every other result counts as
        // available.
        return (GooglePlayServicesUtil.isGooglePlayServicesAvailable(s_activity) != 9);
    }

    public static boolean IsGooglePlayGamesEnabled() {
        return s_signedIn;
    }

    public static void LeaderboardSubmitScore(final String leaderboardId, final long score) {
        if (IsGooglePlayGamesEnabled()) {
            Games.Leaderboards.submitScore(GoogleAndroidDelegate.GetClient(), leaderboardId, score);
        }
    }

    public static void LeaderboardSubmitScoreWithMeta(final String leaderboardId, final long score, final String meta) {
        if (IsGooglePlayGamesEnabled()) {
            Games.Leaderboards.submitScore(GoogleAndroidDelegate.GetClient(), leaderboardId, score, meta);
        }
    }

    public static void LoadAchievementProgress() {
        // Unlike the other calls, this one does not check the signed-in flag; it asks for the
        // achievements with forceReload false, and the callback runs later.
        final PendingResult<Achievements.LoadAchievementsResult> pendingAchievementData = Games.Achievements.load(GoogleAndroidDelegate.GetClient(), false);
        pendingAchievementData.setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {
            @Override
            public void onResult(Achievements.LoadAchievementsResult result) {
                // A non-OK status leaves the cache as it was and sends no notification.
                if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                    final AchievementBuffer achievementData = result.getAchievements();
                    final int achievementCount = achievementData.getCount();
                    for (int i = 0; i != achievementCount; ++i) {
                        final Achievement thisAch = achievementData.get(i);
                        final String id = thisAch.getAchievementId();
                        // An incremental achievement at 3 of 10 steps stores 3, and an unlocked
                        // standard one stores 1.
                        final int progress = (thisAch.getType() == Achievement.TYPE_INCREMENTAL) ? thisAch.getCurrentSteps() :
                                (thisAch.getState() == Achievement.STATE_UNLOCKED) ? 1 : 0;
                        s_achievementProgressMap.put(id, progress);
                    }
                    // The buffer is closed once its values are copied into the map, before native
                    // code is notified.
                    achievementData.close();
                    GooglePlayGamesManager.GotAchievementData();
                }
            }
        });
    }

    public static void PlayerSignedIn() {
        s_signedIn = true;
        // A fresh map drops the previous player's progress, and LoadAchievementProgress must run
        // again to refill it.
        s_achievementProgressMap = new HashMap<>();

        synchronized (NativeGameLib.GetSyncObj()) {
            PlayerSignedInNative();
        }
    }

    private static native void PlayerSignedInNative();

    public static void PlayerSignedOut() {
        s_signedIn = false;
        s_achievementProgressMap = new HashMap<>();

        synchronized (NativeGameLib.GetSyncObj()) {
            PlayerSignedOutNative();
        }
    }

    private static native void PlayerSignedOutNative();

    /**
     * For the three dashboard codes, RESULT_RECONNECT_REQUIRED signs the player out and
     * disconnects the client; every non-OK response, that one included, is then logged.
     */
    public static void onActivityResult(int request, int response, Intent data) {
        if (request == GOOGLE_PLAY_GAMES_ACHIEVEMENTS || request == GOOGLE_PLAY_GAMES_LEADERBOARD || request == GOOGLE_PLAY_GAMES_SETTINGS) {
            if (response == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
                PlayerSignedOut();
                final GoogleApiClient client = GoogleAndroidDelegate.GetClient();
                if (client != null) {
                    client.disconnect();
                }
            }

            if (response != Activity.RESULT_OK) {
                Log.e(TAG, "Failed to show Google Play Games achievements: " + response);
            }
        }
    }

    public static void setActivity(Activity activity) {
        s_activity = activity;
    }
}

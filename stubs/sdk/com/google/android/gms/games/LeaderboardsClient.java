/*
 * Stand-in for Play Games services' LeaderboardsClient (play-services-games): keeps the best
 * (highest) score the game submits to each leaderboard.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {

    private final SharedPreferences store;

    LeaderboardsClient(SharedPreferences store) {
        this.store = store;
    }

    public Task<Void> submitScoreImmediate(String leaderboardId, long score) {
        if (store == null) {
            return Games.signInRequired();
        }
        // This always keeps the highest score, but the service follows each leaderboard's sort
        // order and keeps the lowest on a smaller-is-better board.
        if (!store.contains(leaderboardId) || store.getLong(leaderboardId, 0) < score) {
            store.edit().putLong(leaderboardId, score).commit();
        }
        return Tasks.forResult(null);
    }

    /** The player's score on the leaderboard, or null before the first. */
    public Task<LeaderboardScore> loadCurrentPlayerLeaderboardScore(String leaderboardId) {
        if (store == null) {
            return Games.signInRequired();
        }
        return Tasks.forResult(store.contains(leaderboardId) ? new LeaderboardScore(store.getLong(leaderboardId, 0)) : null);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        if (store == null) {
            return Games.signInRequired();
        }
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId));
    }
}

/*
 * Callback for a leaderboard score lookup: either the score, or an error and its message.
 */
package com.ellelin.mobile.api.social;

public interface LeaderboardProgressCallback {
    void onProgressReceiveSuccess(int progress);

    void onProgressReceiveError(GameServiceError error, String message);
}

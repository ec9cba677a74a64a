/*
 * The signed-in player's leaderboard scores on Google Play Games services.
 */
package com.ellelin.mobile.api.social;

import com.ellelin.mobile.android.BaseActivity;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;

final class Leaderboards {
    /**
     * Request code the leaderboard screen is shown under; helper.show receives it with the intent.
     */
    private static final int REQUEST_LEADERBOARD = 9004;

    private final BaseActivity activity;
    private final GooglePlayServicesHelper helper;
    private final GoogleErrorCodesMapper errorCodesMapper;

    Leaderboards(BaseActivity activity, GooglePlayServicesHelper helper, GoogleErrorCodesMapper errorCodesMapper) {
        this.activity = activity;
        this.helper = helper;
        this.errorCodesMapper = errorCodesMapper;
    }

    void submitScore(String leaderboardID, int score, GameServicesListener listener) {
        helper.answer(client().submitScoreImmediate(leaderboardID, score), listener);
    }

    /**
     * The player's score on the leaderboard; 0 before the first.
     */
    void getProgress(String leaderboardID, LeaderboardProgressCallback callback) {
        client().loadCurrentPlayerLeaderboardScore(leaderboardID).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // getRawScore is a long and is narrowed here to the int the callback takes; a null
                // result maps to 0.
                callback.onProgressReceiveSuccess(task.getResult() == null ? 0 : (int) task.getResult().getRawScore());
            } else {
                // The failed task's one exception is both mapped to a GameServiceError and used
                // for the message.
                callback.onProgressReceiveError(errorCodesMapper.map(task.getException()), task.getException().getMessage());
            }
        });
    }

    void display(String leaderboardID) {
        helper.show(client().getLeaderboardIntent(leaderboardID), REQUEST_LEADERBOARD);
    }

    /**
     * Asked for on every call with the helper's current account, so each request goes out for
     * whoever is signed in at that moment.
     */
    private LeaderboardsClient client() {
        return Games.getLeaderboardsClient(activity, helper.getAccount());
    }
}

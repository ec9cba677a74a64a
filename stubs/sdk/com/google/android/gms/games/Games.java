/*
 * Stand-in for Play Games services' Games entry point (play-services-games): the clients of a
 * signed-in account. The stand-in keeps each account's achievements and scores in the app's
 * preferences; a client made without an account fails each call with SIGN_IN_REQUIRED.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class Games {

    private Games() {
    }

    public static PlayersClient getPlayersClient(Activity activity, GoogleSignInAccount account) {
        return new PlayersClient(account);
    }

    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient(store(activity, "achievements", account));
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient(store(activity, "scores", account));
    }

    private static SharedPreferences store(Context context, String kind, GoogleSignInAccount account) {
        return account == null ? null
                : context.getSharedPreferences("play_games_" + kind + "_" + account.getId(), Context.MODE_PRIVATE);
    }

    static <T> Task<T> signInRequired() {
        return Tasks.forException(new ApiException(CommonStatusCodes.SIGN_IN_REQUIRED, "Sign-in required"));
    }
}

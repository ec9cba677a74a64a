/*
 * Signs the player in to Google Play Games services and keeps the signed-in player, which
 * Profile reads; Achievements and Leaderboards reach the services through the signed-in account.
 * A failed call reaches its listener as the GameServiceError of its status code.
 */
package com.ellelin.mobile.api.social;

import android.content.Intent;

import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.android.Log;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.Task;

final class GooglePlayServicesHelper {
    private static final Log LOG = AndroidLog.forClass(GooglePlayServicesHelper.class);

    private final BaseActivity activity;
    private final GoogleErrorCodesMapper errorCodesMapper;
    private final GoogleSignInClient client;
    private volatile Player player;

    GooglePlayServicesHelper(BaseActivity activity, GoogleErrorCodesMapper errorCodesMapper) {
        this.activity = activity;
        this.errorCodesMapper = errorCodesMapper;
        this.client = GoogleSignIn.getClient(activity);
    }

    void signIn(SignInStatusListener listener) {
        client.signIn().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                listener.onFail(errorCodesMapper.map(task.getException()), task.getException().getMessage());
                return;
            }
            getUserInfo(new UserInfoListener() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    listener.onChanged(true, userInfo);
                }

                @Override
                public void onFailure(GameServiceError error, String message) {
                    listener.onFail(error, message);
                }
            });
        });
    }

    void isSignedIn(IsSignedInListener listener) {
        listener.isSignedIn(getAccount() != null);
    }

    /**
     * Loads the signed-in player and keeps it for Profile.
     */
    void getUserInfo(UserInfoListener listener) {
        GoogleSignInAccount account = getAccount();
        Games.getPlayersClient(activity, account).getCurrentPlayer().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                player = task.getResult();
                listener.onSuccess(new UserInfo(player.getPlayerId(), null, null, null, null, null,
                        player.getDisplayName(), account.getServerAuthCode(), account.getIdToken()));
            } else {
                listener.onFailure(errorCodesMapper.map(task.getException()), task.getException().getMessage());
            }
        });
    }

    /**
     * The signed-in account, or null.
     */
    GoogleSignInAccount getAccount() {
        return GoogleSignIn.getLastSignedInAccount(activity);
    }

    /**
     * The player last loaded, while the account is still signed in; else null.
     */
    Player getPlayer() {
        return getAccount() == null ? null : player;
    }

    void answer(Task<?> task, GameServicesListener listener) {
        task.addOnCompleteListener(done -> {
            if (done.isSuccessful()) {
                listener.onSuccess();
            } else {
                listener.onFail(errorCodesMapper.map(done.getException()), done.getException().getMessage());
            }
        });
    }

    /**
     * Shows the services' screen that the task gives.
     */
    void show(Task<Intent> screen, int requestCode) {
        screen.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                activity.startActivityForResult(task.getResult(), requestCode);
            } else {
                LOG.error("Cannot show the screen: {}", task.getException().getMessage());
            }
        });
    }
}

/*
 * Stand-in for Play Games services' PlayersClient (play-services-games): the account's player.
 */
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {

    private final GoogleSignInAccount account;

    PlayersClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Player> getCurrentPlayer() {
        if (account == null) {
            return Games.signInRequired();
        }
        // This id is built from the account id, but the service issues player ids of its own.
        return Tasks.forResult(new Player("g" + account.getId(), account.getDisplayName()));
    }
}

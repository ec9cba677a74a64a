/*
 * Stand-in for Google Sign-In's GoogleSignInClient (play-services-auth): signing in signs in the
 * stand-in's account with fresh tokens; signing out and revoking forget it.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class GoogleSignInClient {

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    /**
     * The library's client has no such method and signs in through getSignInIntent or
     * silentSignIn, but this one writes a fixed account at once.
     */
    public Task<GoogleSignInAccount> signIn() {
        GoogleSignIn.preferences(context).edit()
                .putString("id", "100000000000000000001")
                .putString("email", "player@example.com")
                .putString("displayName", "Stand-in Player")
                .putString("givenName", "Stand-in")
                .putString("familyName", "Player")
                .putString("idToken", UUID.randomUUID().toString())
                .putString("serverAuthCode", UUID.randomUUID().toString())
                .commit();
        return Tasks.forResult(GoogleSignIn.getLastSignedInAccount(context));
    }

    public Task<Void> signOut() {
        GoogleSignIn.preferences(context).edit().clear().commit();
        return Tasks.forResult(null);
    }

    public Task<Void> revokeAccess() {
        return signOut();
    }
}

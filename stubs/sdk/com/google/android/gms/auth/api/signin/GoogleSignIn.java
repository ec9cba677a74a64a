/*
 * Stand-in for Google Sign-In's GoogleSignIn (play-services-auth): the signed-in account is kept
 * in the app's preferences, as the service keeps it for the app.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public final class GoogleSignIn {

    private static final String PREFERENCES = "google_sign_in";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity) {
        return new GoogleSignInClient(activity.getApplicationContext());
    }

    /** The account signed in to this app, or null. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences stored = preferences(context);
        String id = stored.getString("id", null);
        if (id == null) {
            return null;
        }
        // The stand-in's account has no photo.
        return new GoogleSignInAccount(id, stored.getString("email", null), stored.getString("displayName", null),
                stored.getString("givenName", null), stored.getString("familyName", null),
                null, stored.getString("idToken", null),
                stored.getString("serverAuthCode", null));
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}

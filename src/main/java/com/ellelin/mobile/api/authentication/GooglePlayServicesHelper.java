/*
 * Does the Google work of GoogleAuthenticationApi on Google Sign-In: tells whether Google Play
 * services are there, signs the account in and out, revokes the app's access and reports the
 * signed-in account and the state of its credential.
 */
package com.ellelin.mobile.api.authentication;

import com.ellelin.mobile.android.BaseActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;

final class GooglePlayServicesHelper {
    private final BaseActivity activity;
    private final GoogleSignInClient client;
    /**
     * Set once this app's access has been revoked, until the next sign-in.
     */
    private volatile boolean revoked;

    GooglePlayServicesHelper(BaseActivity activity) {
        this.activity = activity;
        this.client = GoogleSignIn.getClient(activity);
    }

    /**
     * Answers at once, and tells a listener too when one is given. The callers never ask for
     * showErrorDialog, so no dialog offering to repair Google Play services is shown.
     */
    boolean checkPlayServices(boolean showErrorDialog, SignInAvailabilityListener listener) {
        boolean available = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
        if (listener != null) {
            listener.onComplete(available);
        }
        return available;
    }

    void signIn(SignInWithListener listener) {
        client.signIn().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                revoked = false;
                listener.onSuccess(toUserInfo(task.getResult()));
            } else {
                listener.onFail(task.getException().getMessage(), AuthError.UNKNOWN);
            }
        });
    }

    void getUserInfo(SignInWithListener listener) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account == null) {
            listener.onFail("Not signed in", AuthError.NOT_SIGNED_IN);
        } else {
            listener.onSuccess(toUserInfo(account));
        }
    }

    void signOut(OperationListener listener) {
        answer(client.signOut(), listener);
    }

    void revokeAccountAccess(OperationListener listener) {
        Task<Void> revoking = client.revokeAccess();
        revoked |= revoking.isSuccessful();
        answer(revoking, listener);
    }

    void getSignInCredentialState(SignInCredentialStateListener listener) {
        if (GoogleSignIn.getLastSignedInAccount(activity) != null) {
            listener.onSuccess(CredentialState.AUTHORIZED);
        } else {
            listener.onSuccess(revoked ? CredentialState.REVOKED : CredentialState.NOT_FOUND);
        }
    }

    private static void answer(Task<Void> task, OperationListener listener) {
        task.addOnCompleteListener(done -> {
            if (done.isSuccessful()) {
                listener.onSuccess();
            } else {
                listener.onFail(done.getException().getMessage(), AuthError.UNKNOWN);
            }
        });
    }

    /**
     * Google knows no name prefix, suffix, middle name, nickname or real-user status; the server
     * auth code is the authorization code.
     */
    private static UserInfo toUserInfo(GoogleSignInAccount account) {
        return new UserInfo(account.getId(), account.getEmail(), account.getDisplayName(), account.getGivenName(),
                account.getFamilyName(), account.getPhotoUrl() == null ? null : account.getPhotoUrl().toString(),
                null, null, null, null, account.getServerAuthCode(), account.getIdToken(), null);
    }
}

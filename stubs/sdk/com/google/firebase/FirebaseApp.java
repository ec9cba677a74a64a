/*
 * Stand-in for Firebase's FirebaseApp: its library (firebase-common) is served, but it stands in
 * beside the Firebase Analytics stand-in, whose library no registry here serves. The default app
 * is made from the google_app_id string resource, as the real one reads its options; without it
 * there is none.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private final String applicationId;

    private FirebaseApp(String applicationId) {
        this.applicationId = applicationId;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            int id = context.getResources().getIdentifier("google_app_id", "string", context.getPackageName());
            if (id == 0) {
                android.util.Log.i("FirebaseApp", "Default FirebaseApp failed to initialize: no google_app_id");
                return null;
            }
            defaultApp = new FirebaseApp(context.getString(id));
        }
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return defaultApp;
    }

    @Override
    public String toString() {
        return "FirebaseApp{" + applicationId + "}";
    }
}

/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the client library is served,
 * but the push server it talks to can't be had here. The system builds the app's subclass and
 * hands it each new token and each message; here a test plays the server's part.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** A new registration token of this device. */
    public void onNewToken(String token) {
    }

    /** A message from the push server. */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

package com.ellelin.mobile.api.helpshift;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * The app's push service: a new device token goes to Helpshift, and so does each push message,
 * which Helpshift shows when it comes from the support team.
 */
public class HelpShiftMessagingService extends FirebaseMessagingService {

  @Override
  public void onNewToken(String token) {
    AndroidHelpShiftApi.registerPushToken(this, token);
  }

  @Override
  public void onMessageReceived(RemoteMessage message) {
    AndroidHelpShiftApi.handlePush(this, message.getData());
  }
}

package com.ellelin.mobile.api.firebase;

/**
 * Told the app-instance id, or null when analytics storage is denied.
 */
public interface AppInstanceIdListener {
  void onAppInstanceIdReceived(String appInstanceId);
}

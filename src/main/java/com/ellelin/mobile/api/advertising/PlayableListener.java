/*
 * Reports how a playable ad ended: won, lost, or failed.
 */
package com.ellelin.mobile.api.advertising;

public interface PlayableListener {
  void onError(AdvertisingError error, String message, String impressionData);
  void onLose(String impressionData);
  void onWin(String impressionData);
}

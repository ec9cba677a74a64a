/*
 * Reports how showing an ad ended: watched to the end, closed early, or failed.
 */
package com.ellelin.mobile.api.advertising;

public interface VideoListener {
  void onVideoAborted(AdvertisingTypes placementType);
  void onVideoError(AdvertisingError error, String message, AdvertisingTypes placementType);
  void onVideoFinished(AdvertisingTypes placementType);
}

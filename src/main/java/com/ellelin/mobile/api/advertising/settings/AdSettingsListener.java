/*
 * Receives the advertising id and the limit-ad-tracking flag; null when they could not be read.
 */
package com.ellelin.mobile.api.advertising.settings;

public interface AdSettingsListener {
  void onAdTrackingReceived(Boolean isLimitAdTracking);
  void onIdfaReceived(String idfa);
}

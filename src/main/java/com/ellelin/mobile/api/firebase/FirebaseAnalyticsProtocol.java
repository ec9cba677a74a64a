/*
 * Declares the analytics calls one handle answers: start-up, events and prediction events,
 * consent, the collection switch, user id, reset and the conversion email. Only the app-instance
 * id comes back, and it comes through a listener.
 */
package com.ellelin.mobile.api.firebase;

import java.util.Map;

/**
 * What AndroidFirebaseAnalyticsProtocol forwards to for one handle.
 */
public interface FirebaseAnalyticsProtocol {
  void getAppInstanceId(AppInstanceIdListener listener);

  void initSDK();

  void logEvent(String eventName, Map<String, String> params);

  void logPredictionEvent(String eventName, String predictionValue);

  void resetAnalyticsData();

  void setAnalyticsCollectionEnabled(boolean enabled);

  void setConversionMeasurementEmail(String email);

  void setConsent(boolean grantedAdStorage, boolean grantedAnalyticsStorage, boolean grantedAdUserData, boolean grantedAdPersonalization);

  void setUserId(String userId);
}

/*
 * Turns the Api's calls into Firebase Analytics calls: string maps become Bundles, the four
 * consent flags become an EnumMap of GRANTED or DENIED, and the app-instance id goes to its
 * listener once the task completes.
 */
package com.ellelin.mobile.api.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.EnumMap;
import java.util.Map;

/**
 * Firebase Analytics for the Api. init makes the default FirebaseApp; every other call goes to the
 * context's FirebaseAnalytics, so an instance made after init works as well.
 */
final class FirebaseAnalyticsSdk {
  private final Context context;

  FirebaseAnalyticsSdk(Context context) {
    this.context = context;
  }

  void init() {
    FirebaseApp.initializeApp(context);
  }

  void getAppInstanceId(AppInstanceIdListener listener) {
    // The listener runs when the task completes; a failed task gives null instead of an exception,
    // so the listener always hears back.
    analytics().getAppInstanceId().addOnCompleteListener(
        task -> listener.onAppInstanceIdReceived(task.isSuccessful() ? task.getResult() : null));
  }

  void logEvent(String eventName, Map<String, String> params) {
    Bundle bundle = new Bundle();
    // A null map still logs the event, with an empty Bundle.
    if (params != null) {
      for (Map.Entry<String, String> param : params.entrySet()) {
        bundle.putString(param.getKey(), param.getValue());
      }
    }
    analytics().logEvent(eventName, bundle);
  }

  void logPredictionEvent(String eventName, String predictionValue) {
    Bundle bundle = new Bundle();
    // The prediction is sent as one string parameter named value.
    bundle.putString("value", predictionValue);
    analytics().logEvent(eventName, bundle);
  }

  void resetAnalyticsData() {
    analytics().resetAnalyticsData();
  }

  void setAnalyticsCollectionEnabled(boolean enabled) {
    analytics().setAnalyticsCollectionEnabled(enabled);
  }

  void setConsent(boolean adStorage, boolean analyticsStorage, boolean adUserData, boolean adPersonalization) {
    // All four consent types are set on each call, so none of them keeps an earlier value.
    Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consent = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
    consent.put(FirebaseAnalytics.ConsentType.AD_STORAGE, status(adStorage));
    consent.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, status(analyticsStorage));
    consent.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, status(adUserData));
    consent.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, status(adPersonalization));
    analytics().setConsent(consent);
  }

  void setUserId(String userId) {
    analytics().setUserId(userId);
  }

  private static FirebaseAnalytics.ConsentStatus status(boolean granted) {
    return granted ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED;
  }

  /**
   * FirebaseAnalytics.getInstance returns the app's shared instance, so fetching it on each call
   * does not create new ones.
   */
  private FirebaseAnalytics analytics() {
    return FirebaseAnalytics.getInstance(context);
  }
}

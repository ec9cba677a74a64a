/*
 * Guards calls into a FirebaseAnalyticsSdk so that none reaches it before initSDK has run.
 * Constructing an instance builds the SDK wrapper from the Android context held by AndroidModules
 * and stores it in a static field. initSDK then initializes that wrapper and raises a static flag.
 * Every forwarding method except setConversionMeasurementEmail checks that flag: when it is set
 * the call goes to the SDK, otherwise an error is logged and the call is dropped.
 */
package com.ellelin.mobile.api.firebase;

import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.Log;

import java.util.Map;

public final class AndroidFirebaseAnalyticsApi implements FirebaseAnalyticsProtocol {
  private static final Log LOG = AndroidLog.forClass(AndroidFirebaseAnalyticsApi.class);
  /**
   * Static, so all instances share one wrapper; each constructor call replaces it with a new one.
   */
  private static FirebaseAnalyticsSdk sdk;
  /**
   * Set only by initSDK and never cleared, so once true it stays true for every instance,
   * including ones constructed later.
   */
  private static boolean initialized;

  /**
   * Package-private; the wrapper is built here but not initialized, so methods other than initSDK
   * are rejected until initSDK runs.
   */
  AndroidFirebaseAnalyticsApi() {
    sdk = new FirebaseAnalyticsSdk(AndroidModules.getContext());
  }

  @Override
  public void getAppInstanceId(AppInstanceIdListener listener) {
    if (initialized) {
      sdk.getAppInstanceId(listener);
    } else {
      LOG.error("Attempt to call Firebase Analytics api method(getAppInstanceId), before it actually initialized!");
    }
  }

  @Override
  public void initSDK() {
    // init runs before the flag is raised, so if it throws, the flag stays false and later calls
    // keep being rejected with a log line.
    sdk.init();
    initialized = true;
  }

  @Override
  public void logEvent(String eventName, Map<String, String> params) {
    if (initialized) {
      sdk.logEvent(eventName, params);
    } else {
      LOG.error("Attempt to call Firebase Analytics api method(logEvent(String, String[])), before it actually initialized!");
    }
  }

  @Override
  public void logPredictionEvent(final String eventName, final String predictionValue) {
    if (initialized) {
      sdk.logPredictionEvent(eventName, predictionValue);
    } else {
      LOG.error("Attempt to call Firebase Analytics api method(logPredictionEvent(String, String)), before it actually initialized!");
    }
  }

  @Override
  public void resetAnalyticsData() {
    if (initialized) {
      LOG.info("resetAnalyticsData");
      sdk.resetAnalyticsData();
    } else {
      LOG.error("Attempt to call Firebase Analytics api method(resetAnalyticsData), before it actually initialized!");
    }
  }

  @Override
  public void setAnalyticsCollectionEnabled(boolean enabled) {
    if (initialized) {
      LOG.info("Set analytics collection enabled = " + enabled);
      sdk.setAnalyticsCollectionEnabled(enabled);
    } else {
      LOG.error("Attempt to call Firebase Analytics api method(setAnalyticsCollectionEnabled(boolean)), before it actually initialized!");
    }
  }

  /**
   * Not guarded by the initialized flag; it has no effect whether or not the SDK was initialized.
   */
  @Override
  public void setConversionMeasurementEmail(String email) {
    // stub
  }

  @Override
  public void setConsent(boolean grantedAdStorage, boolean grantedAnalyticsStorage, boolean grantedAdUserData, boolean grantedAdPersonalization) {
    if (initialized) {
      LOG.info("Set consent grantedAdStorage = " + grantedAdStorage + ", grantedAnalyticsStorage = " + grantedAnalyticsStorage + ", grantedAdUserData = " + grantedAdUserData + ", grantedAdPersonalization = " + grantedAdPersonalization);
      sdk.setConsent(grantedAdStorage, grantedAnalyticsStorage, grantedAdUserData, grantedAdPersonalization);
    } else {
      LOG.error("Attempt to call Firebase Analytics api method(setConsent(boolean)), before it actually initialized!");
    }
  }

  @Override
  public void setUserId(String userId) {
    if (initialized) {
      sdk.setUserId(userId);
    } else {
      LOG.error("Attempt to call Firebase Analytics api method(setUserId(String)), before it actually initialized!");
    }
  }

}

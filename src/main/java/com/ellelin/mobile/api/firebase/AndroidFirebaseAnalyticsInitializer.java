package com.ellelin.mobile.api.firebase;

public class AndroidFirebaseAnalyticsInitializer {

  public static void init() {
    // Each link gets its own Api; they share the static sdk and initialized flag. This must run
    // before link().
    AndroidFirebaseAnalyticsProtocol.initialize(AndroidFirebaseAnalyticsApi::new);
  }
}

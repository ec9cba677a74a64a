/*
 * Callback pair that reports whether advertising setup succeeded or failed.
 */
package com.ellelin.mobile.api.advertising;

public interface InitializationListener {
  void onInitialized();
  void onError(AdvertisingError error);
}

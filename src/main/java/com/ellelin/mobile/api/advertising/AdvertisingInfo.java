/*
 * Versions of the ad SDK and its network adapters, as reported to the engine.
 */
package com.ellelin.mobile.api.advertising;

public final class AdvertisingInfo {
  private final String[] sdkVersions;

  public AdvertisingInfo(String[] sdkVersions) {
    this.sdkVersions = sdkVersions;
  }

  public String[] getSdkVersions() {
    return sdkVersions;
  }
}

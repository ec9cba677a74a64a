/*
 * The engine's settings for the ad mediation SDK, decoded by AndroidAdvertisingProtocol.
 */
package com.ellelin.mobile.api.advertising;

/**
 * A plain mutable holder with no checks. Each String is null and each flag false until its setter
 * runs.
 */
public final class AdvertisingConfig {
  private String appId;
  private String segment;
  /**
   * IronSourceSdk.init sends the user id, the segment and the four flags below as metadata
   * strings.
   */
  private String userId;
  private boolean childDirected;
  private boolean testSuiteEnabled;
  private boolean logging;
  /**
   * When true, IronSourceSdk turns on the SDK's own ad loading.
   */
  private boolean adAutoRequesting;
  /**
   * The placement names are read by IronSourceSdk.load for rewarded and interstitial requests.
   * They are null if never set, and the load then goes out with a null placement.
   */
  private String rewardedPlacementName;
  private String interstitialPlacementName;

  public String getAppId() {
    return appId;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public String getSegment() {
    return segment;
  }

  public void setSegment(String segment) {
    this.segment = segment;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public boolean isChildDirected() {
    return childDirected;
  }

  public void setChildDirected(boolean childDirected) {
    this.childDirected = childDirected;
  }

  public boolean isTestSuiteEnabled() {
    return testSuiteEnabled;
  }

  public void setTestSuiteEnabled(boolean testSuiteEnabled) {
    this.testSuiteEnabled = testSuiteEnabled;
  }

  public boolean isLogging() {
    return logging;
  }

  public void setLogging(boolean logging) {
    this.logging = logging;
  }

  public boolean isAdAutoRequesting() {
    return adAutoRequesting;
  }

  public void setAdAutoRequesting(boolean adAutoRequesting) {
    this.adAutoRequesting = adAutoRequesting;
  }

  public String getRewardedPlacementName() {
    return rewardedPlacementName;
  }

  public void setRewardedPlacementName(String rewardedPlacementName) {
    this.rewardedPlacementName = rewardedPlacementName;
  }

  public String getInterstitialPlacementName() {
    return interstitialPlacementName;
  }

  public void setInterstitialPlacementName(String interstitialPlacementName) {
    this.interstitialPlacementName = interstitialPlacementName;
  }
}

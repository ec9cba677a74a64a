/*
 * What the engine asks of the advertising side: ads, ad revenue, playables, privacy settings and
 * the advertising id.
 */
package com.ellelin.mobile.api.advertising;

import com.ellelin.mobile.api.advertising.settings.AdSettingsListener;

public interface AdvertisingProtocol {
  /**
   * Add and remove come in pairs. IronSourceSdk passes every impression to each listener added.
   */
  void addAdRevenueListener(AdRevenueListener listener);
  /**
   * The answer arrives through OfferListener as available, not available or error, not as a return
   * value.
   */
  void askForInterstitialOffer(OfferListener listener);
  void askForRewardedOffer(OfferListener listener);
  AdvertisingInfo getPluginInfo();
  void initAdvertising(AdvertisingConfig conf, InitializationListener listener);
  boolean isInterstitialOffersAvailable();
  boolean isRewardedOffersAvailable();
  void playInterstitialVideoAd(VideoListener listener);
  void playRewardedVideoAd(VideoListener listener);
  void removeAdRevenueListener(AdRevenueListener listener);
  void requestIdfa(AdSettingsListener adSettingsListener);
  void requestLimitAdTracking(AdSettingsListener adSettingsListener);
  void sendManualConsentToNetwork(ManualConsentNetworkType networkName, boolean consent);
  /**
   * IronSourceSdk inverts this value: consent true is sent as a do_not_sell value of "false".
   */
  void setCcpaCompliance(boolean consent);
  void setGdprConsent(boolean consent);
  void setSegment(String segmentName);
  /**
   * PlayableAdsController treats the id as the playable's url.
   */
  void startPlayable(String playableAdsId, PlayableListener playableListener);
  void validationHelper();
  void setTcfConsentString(String consent);
  void setFANAdvertiserTrackingEnabled(boolean enabled);
}

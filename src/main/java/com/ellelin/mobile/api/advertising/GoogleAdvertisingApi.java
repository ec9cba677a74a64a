/*
 * Implements the advertising protocol by handing almost every call to an IronSourceSdk. Playable
 * ads are handled separately by a PlayableAdsController. The class answers advertising-ID and
 * limit-ad-tracking queries itself through Google Play services.
 */
package com.ellelin.mobile.api.advertising;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.api.advertising.ironsource.IronSourceSdk;
import com.ellelin.mobile.api.advertising.settings.AdSettingsListener;
import com.ellelin.mobile.utils.async.AsyncExecutor;
import com.ellelin.mobile.utils.async.AsyncTask;

import java.io.IOException;

public final class GoogleAdvertisingApi implements AdvertisingProtocol {
  private final IronSourceSdk ironSource;
  private final PlayableAdsController playable;
  private final Context applicationContext;

  /**
   * Builds one IronSourceSdk and one PlayableAdsController per instance from the same activity. It
   * stores the application context so the Play services lookups do not depend on the activity.
   */
  public GoogleAdvertisingApi(BaseActivity activity) {
    this.ironSource = new IronSourceSdk(activity);
    this.playable = new PlayableAdsController(activity);
    this.applicationContext = activity.getApplicationContext();
  }

  /**
   * Any status other than ConnectionResult.SUCCESS counts as unavailable, including states the
   * user could still repair.
   */
  private boolean isPlayServicesAvailable() {
    return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(applicationContext) ==
            ConnectionResult.SUCCESS;
  }

  @Override
  public void addAdRevenueListener(AdRevenueListener listener) {
    ironSource.addAdRevenueListener(listener);
  }

  @Override
  public void askForInterstitialOffer(OfferListener listener) {
    ironSource.requestInterstitialAd(listener);
  }

  @Override
  public void askForRewardedOffer(OfferListener listener) {
    ironSource.requestRewardedAd(listener);
  }

  /**
   * The returned info carries the version strings that the IronSource wrapper reports.
   */
  @Override
  public AdvertisingInfo getPluginInfo() {
    return new AdvertisingInfo(ironSource.getSdkVersions());
  }

  @Override
  public void initAdvertising(AdvertisingConfig conf, InitializationListener listener) {
    ironSource.init(conf, listener);
  }

  @Override
  public boolean isInterstitialOffersAvailable() {
    return ironSource.hasInterstitialAd();
  }

  @Override
  public boolean isRewardedOffersAvailable() {
    return ironSource.hasRewardedAd();
  }

  @Override
  public void playInterstitialVideoAd(VideoListener listener) {
    ironSource.showInterstitialAd(listener);
  }

  @Override
  public void playRewardedVideoAd(VideoListener listener) {
    ironSource.showRewardedAd(listener);
  }

  @Override
  public void removeAdRevenueListener(AdRevenueListener listener) {
    ironSource.removeAdRevenueListener(listener);
  }

  /**
   * Calls the listener once on every path. When Play services is unavailable, it calls back at
   * once on the caller's thread with null. Otherwise it calls back later from the AsyncExecutor
   * task, because getAdvertisingIdInfo blocks while it queries Play services.
   */
  @Override
  public void requestIdfa(final AdSettingsListener adSettingsListener) {
    if (isPlayServicesAvailable()) {
      AsyncExecutor.INSTANCE.submit(new AsyncTask<Void>() {
        @Override
        public Void call() {
          try {
            final AdvertisingIdClient.Info idInfo =
                    AdvertisingIdClient.getAdvertisingIdInfo(applicationContext);
            // A null info object is reported as a null ID, the same as a failure, so the listener
            // cannot tell the two apart.
            if (idInfo != null) {
              adSettingsListener.onIdfaReceived(idInfo.getId());
            } else {
              adSettingsListener.onIdfaReceived(null);
            }
          } catch (GooglePlayServicesNotAvailableException |
                  GooglePlayServicesRepairableException | IOException e) {
            // Play services errors and IO errors are absorbed here and reported as a null ID, so
            // no exception leaves the task.
            adSettingsListener.onIdfaReceived(null);
          }
          return null;
        }
      });
    } else {
      adSettingsListener.onIdfaReceived(null);
    }
  }

  /**
   * Follows the same paths as requestIdfa but reports the limit-ad-tracking flag. Null means the
   * flag could not be read; it does not mean false.
   */
  @Override
  public void requestLimitAdTracking(final AdSettingsListener adSettingsListener) {
    if (isPlayServicesAvailable()) {
      AsyncExecutor.INSTANCE.submit(new AsyncTask<Void>() {
        @Override
        public Void call() {
          try {
            final AdvertisingIdClient.Info idInfo =
                    AdvertisingIdClient.getAdvertisingIdInfo(applicationContext);
            if (idInfo != null) {
              adSettingsListener.onAdTrackingReceived(idInfo.isLimitAdTrackingEnabled());
            } else {
              adSettingsListener.onAdTrackingReceived(null);
            }
          } catch (GooglePlayServicesNotAvailableException |
                  GooglePlayServicesRepairableException | IOException e) {
            adSettingsListener.onAdTrackingReceived(null);
          }
          return null;
        }
      });
    } else {
      adSettingsListener.onAdTrackingReceived(null);
    }
  }

  @Override
  public void sendManualConsentToNetwork(ManualConsentNetworkType networkName, boolean consent) {
    ironSource.sendManualConsentToNetwork(networkName, consent);
  }

  @Override
  public void setCcpaCompliance(boolean consent) {
    ironSource.setCcpaCompliance(consent);
  }

  @Override
  public void setGdprConsent(boolean consent) {
    ironSource.setGdprConsent(consent);
  }

  @Override
  public void setSegment(String segmentName) {
    ironSource.setSegment(segmentName);
  }

  @Override
  public void startPlayable(String playableAdsId, PlayableListener playableListener) {
    playable.startPlayable(playableAdsId, playableListener);
  }

  @Override
  public void validationHelper() {
    ironSource.validationHelper();
  }

  @Override
  public void setTcfConsentString(String consent) {

  }

  @Override
  public void setFANAdvertiserTrackingEnabled(boolean enabled) {

  }
}

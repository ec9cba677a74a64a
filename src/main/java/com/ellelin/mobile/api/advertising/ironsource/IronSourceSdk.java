/*
 * Runs interstitial and rewarded ads, ad revenue and the ad privacy settings on the IronSource
 * mediation SDK, and turns its answers into the advertising listeners' calls.
 */
package com.ellelin.mobile.api.advertising.ironsource;

import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.api.advertising.AdRevenueListener;
import com.ellelin.mobile.api.advertising.AdvertisingConfig;
import com.ellelin.mobile.api.advertising.AdvertisingError;
import com.ellelin.mobile.api.advertising.AdvertisingTypes;
import com.ellelin.mobile.api.advertising.BuildConfig;
import com.ellelin.mobile.api.advertising.ImpressionLevelData;
import com.ellelin.mobile.api.advertising.InitializationListener;
import com.ellelin.mobile.api.advertising.ManualConsentNetworkType;
import com.ellelin.mobile.api.advertising.OfferListener;
import com.ellelin.mobile.api.advertising.VideoListener;
import com.ellelin.mobile.utils.ListenerList;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSource.AdUnit;

/**
 * Wraps one IronSource instance. init should run before any request, because load reads the
 * placement names that init stores; before init they are null.
 */
public final class IronSourceSdk {
  private final IronSource sdk;
  private final ListenerList<AdRevenueListener> revenueListeners = new ListenerList<>();
  /**
   * Volatile, because init writes these fields and load reads them, possibly on different threads.
   */
  private volatile String rewardedPlacement;
  private volatile String interstitialPlacement;

  public IronSourceSdk(BaseActivity activity) {
    sdk = new IronSource(activity);
    // The impression listener is set at construction, so revenue reaches any listener added at any
    // later time.
    sdk.setImpressionListener(this::onImpression);
  }

  public void init(AdvertisingConfig conf, final InitializationListener listener) {
    rewardedPlacement = conf.getRewardedPlacementName();
    interstitialPlacement = conf.getInterstitialPlacementName();
    sdk.setMetaData("user_id", conf.getUserId());
    sdk.setMetaData("segment", conf.getSegment());
    sdk.setMetaData("is_child_directed", String.valueOf(conf.isChildDirected()));
    sdk.setMetaData("test_suite", String.valueOf(conf.isTestSuiteEnabled()));
    sdk.setMetaData("adapters_debug", String.valueOf(conf.isLogging()));
    // Auto loading follows the config. When it is off, ads arrive only through
    // requestInterstitialAd and requestRewardedAd.
    sdk.setAutoLoad(conf.isAdAutoRequesting());
    sdk.init(conf.getAppId(), new IronSource.InitListener() {
      @Override
      public void onInitSuccess() {
        listener.onInitialized();
      }

      @Override
      public void onInitFailed(int code, String message) {
        // The SDK's code and message are dropped; the listener learns only that initialization
        // failed.
        listener.onError(AdvertisingError.INITIALIZATION_FAILED);
      }
    });
  }

  public String[] getSdkVersions() {
    return BuildConfig.IRON_SOURCE_VERSIONS;
  }

  public void requestInterstitialAd(OfferListener listener) {
    load(AdUnit.INTERSTITIAL, interstitialPlacement, AdvertisingTypes.INTERSTITIAL, listener);
  }

  public void requestRewardedAd(OfferListener listener) {
    load(AdUnit.REWARDED, rewardedPlacement, AdvertisingTypes.REWARDED, listener);
  }

  /** No fill means no ad is available; any other failure is an error. */
  private void load(AdUnit unit, String placement, final AdvertisingTypes type, final OfferListener listener) {
    sdk.load(unit, placement, new IronSource.LoadListener() {
      @Override
      public void onAdLoaded(String placement) {
        listener.onOffersAvailable(type);
      }

      @Override
      public void onAdLoadFailed(int code, String message) {
        // No fill, meaning the network had no ad to serve, is reported as not available rather
        // than as an error.
        if (code == IronSource.ERROR_NO_FILL) {
          listener.onOffersNotAvailable(type);
        } else {
          listener.onOffersError(AdvertisingError.LOAD_FAILED, message, type);
        }
      }
    });
  }

  public boolean hasInterstitialAd() {
    return sdk.isReady(AdUnit.INTERSTITIAL);
  }

  public boolean hasRewardedAd() {
    return sdk.isReady(AdUnit.REWARDED);
  }

  public void showInterstitialAd(VideoListener listener) {
    show(AdUnit.INTERSTITIAL, AdvertisingTypes.INTERSTITIAL, listener);
  }

  public void showRewardedAd(VideoListener listener) {
    show(AdUnit.REWARDED, AdvertisingTypes.REWARDED, listener);
  }

  /** An ad closed before its end counts as aborted (for a rewarded ad: no reward). */
  private void show(AdUnit unit, final AdvertisingTypes type, final VideoListener listener) {
    // Unlike load, show passes no placement, only the ad unit.
    sdk.show(unit, new IronSource.ShowListener() {
      @Override
      public void onAdShowFailed(int code, String message) {
        listener.onVideoError(AdvertisingError.SHOW_FAILED, message, type);
      }

      @Override
      public void onAdClosed(boolean completed) {
        // completed false, for example a rewarded ad closed early, is reported as aborted.
        if (completed) {
          listener.onVideoFinished(type);
        } else {
          listener.onVideoAborted(type);
        }
      }
    });
  }

  public void addAdRevenueListener(AdRevenueListener listener) {
    revenueListeners.add(listener);
  }

  public void removeAdRevenueListener(AdRevenueListener listener) {
    revenueListeners.remove(listener);
  }

  private void onImpression(IronSource.ImpressionData data) {
    for (AdRevenueListener listener : revenueListeners) {
      // The check is made for each listener, and a separate ImpressionLevelData is built for each
      // one. With no listeners nothing is built. A null revenue is reported as an empty
      // impression.
      if (data.revenue == null) {
        listener.onAdRevenueEmpty();
      } else {
        // Field mapping: the ad network fills both demandSource and renderingSDK, placementType is
        // the ad unit's name, currency is fixed to "USD", and instanceId is the network and unit
        // joined by a colon.
        listener.onAdRevenueReceived(new ImpressionLevelData(data.adNetwork, data.impressionId,
                data.revenue, data.adUnit.name(), null, data.adNetwork, data.country, "USD",
                data.adNetwork + ":" + data.adUnit, data.placement, data.lifetimeRevenue, null,
                data.segmentName, null));
      }
    }
  }

  public void setGdprConsent(boolean consent) {
    sdk.setMetaData("consent", String.valueOf(consent));
  }

  public void setCcpaCompliance(boolean consent) {
    // Inverted: consent true is sent as do_not_sell "false", and consent false as "true".
    sdk.setMetaData("do_not_sell", String.valueOf(!consent));
  }

  public void sendManualConsentToNetwork(ManualConsentNetworkType network, boolean consent) {
    // The key is built from the enum constant's name; for example, APPLOVIN gives the key
    // "APPLOVIN_consent".
    sdk.setMetaData(network + "_consent", String.valueOf(consent));
  }

  public void setSegment(String segmentName) {
    // Overwrites the segment metadata that init set from the config.
    sdk.setMetaData("segment", segmentName);
  }

  public void validationHelper() {
    sdk.validateIntegration();
  }
}

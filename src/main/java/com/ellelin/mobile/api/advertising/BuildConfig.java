package com.ellelin.mobile.api.advertising;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.ellelin.mobile.api.advertising";
  public static final String BUILD_TYPE = "release";

  public static final boolean adQualityEnabled = false;
  /*
   * ironsource adapters sdk and sdk versions
   *
   * format: "[$SDK_NAME_IRONSOURCE] SDK: x.y.z"
   * format: "[$SDK_NAME_IRONSOURCE] Adapter: x.y.z"
   */
  static public final String[] IRON_SOURCE_VERSIONS = new String[] { 
    "IronSource SDK: 8.6.1",
    "AppsFlyer AdRevenue: 6.9.1",
    "AdQuality SDK disabled",
    "Google AdMob SDK disabled",
    "Applovin SDK: 13.0.1",
    "Applovin Adapter: 4.3.48",
    "Chartboost SDK: 9.8.2",
    "Chartboost Adapter: 4.3.18",
    "MetaAudienceNetwork SDK disabled",
    "UnityAds SDK: 4.12.5",
    "UnityAds Adapter: 4.3.46",
    "Liftoff SDK: 7.4.2",
    "Liftoff Adapter: 4.3.28",
    "HyprMx SDK disabled",
    "InMobi SDK disabled",
    "Mintegral SDK: 16.9.21",
    "Mintegral Adapter: 4.3.34",
    "MyTarget SDK: 5.22.1",
    "MyTarget Adapter: 4.1.20",
    "Pangle SDK disabled",
    "Digital Turbine SDK: 8.3.3",
    "Digital Turbine Adapter: 4.3.35"
  };
}

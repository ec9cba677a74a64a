/*
 * The ad networks whose consent is given one by one. Crosses the bridge as its ordinal: keep the
 * order.
 */
package com.ellelin.mobile.api.advertising;

public enum ManualConsentNetworkType {
  APPLOVIN,
  CHARTBOOST,
  UNITY_ADS,
  LIFTOFF,
  MINTEGRAL,
  MY_TARGET,
  DIGITAL_TURBINE
}

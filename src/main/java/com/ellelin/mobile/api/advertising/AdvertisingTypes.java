/*
 * The kind of ad a result is about. Crosses the bridge as its ordinal: keep the order.
 */
package com.ellelin.mobile.api.advertising;

public enum AdvertisingTypes {
  INTERSTITIAL,
  REWARDED
}

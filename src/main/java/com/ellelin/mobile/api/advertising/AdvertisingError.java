/*
 * Why an advertising call failed. Crosses the bridge as its ordinal: keep the order.
 */
package com.ellelin.mobile.api.advertising;

public enum AdvertisingError {
  INITIALIZATION_FAILED,
  LOAD_FAILED,
  SHOW_FAILED,
  PLAYABLE_FAILED
}

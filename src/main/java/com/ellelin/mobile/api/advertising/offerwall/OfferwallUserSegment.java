/*
 * The user's spending segment for the offerwall. Crosses the bridge as its ordinal: keep the order.
 */
package com.ellelin.mobile.api.advertising.offerwall;

public enum OfferwallUserSegment {
  NON_PAYER,
  PAYER,
  VIP
}

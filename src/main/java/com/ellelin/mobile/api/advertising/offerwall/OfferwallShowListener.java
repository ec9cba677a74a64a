/*
 * Reports the end of showing the offerwall of a placement, or that it had nothing to show.
 */
package com.ellelin.mobile.api.advertising.offerwall;

public interface OfferwallShowListener {
  void onOfferwallClosed(String placement);
  void onOfferwallNotReady(String placement);
}

/*
 * What the engine asks of the offerwall: set it up, load and show it per placement, and pass on
 * the user's id, segment and privacy choices.
 */
package com.ellelin.mobile.api.advertising;

import com.ellelin.mobile.api.advertising.offerwall.OfferwallConfig;
import com.ellelin.mobile.api.advertising.offerwall.OfferwallInitListener;
import com.ellelin.mobile.api.advertising.offerwall.OfferwallRequestListener;
import com.ellelin.mobile.api.advertising.offerwall.OfferwallShowListener;
import com.ellelin.mobile.api.advertising.offerwall.OfferwallUserIdListener;
import com.ellelin.mobile.api.advertising.offerwall.OfferwallUserSegment;

public interface OfferwallProtocol {
  void init(OfferwallConfig config, OfferwallInitListener listener);
  boolean isOfferwallReady(String placement);
  void requestOfferwall(String placement, OfferwallRequestListener listener);
  void setCcpaCompliance(boolean ccpa);
  void setGdprApplies(boolean gdpr);
  void setUserConsent(boolean consent);
  void setUserId(String userId, OfferwallUserIdListener listener);
  void setUserSegment(OfferwallUserSegment userSegment);
  void showOfferwall(String placement, OfferwallShowListener listener);
}

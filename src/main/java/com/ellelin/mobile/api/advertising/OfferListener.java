/*
 * Reports, per ad type, whether ads are available, not available or failed with an error.
 */
package com.ellelin.mobile.api.advertising;

public interface OfferListener {
  void onOffersAvailable(AdvertisingTypes type);
  void onOffersNotAvailable(AdvertisingTypes type);
  void onOffersError(AdvertisingError error, String message, AdvertisingTypes type);
}

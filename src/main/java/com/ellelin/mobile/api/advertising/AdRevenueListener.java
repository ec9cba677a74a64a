/*
 * Told of the revenue of each ad impression.
 */
package com.ellelin.mobile.api.advertising;

public interface AdRevenueListener {
  void onAdRevenueEmpty();
  void onAdRevenueReceived(ImpressionLevelData data);
}

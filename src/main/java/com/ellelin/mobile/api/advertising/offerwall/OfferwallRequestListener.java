/*
 * Reports whether the offerwall of a placement could be loaded.
 */
package com.ellelin.mobile.api.advertising.offerwall;

public interface OfferwallRequestListener {
  void onFailure(String placement, int errorCode, String error);
  void onSuccess(String placement);
}

/*
 * Reports whether the offerwall took the user's id.
 */
package com.ellelin.mobile.api.advertising.offerwall;

public interface OfferwallUserIdListener {
  void onSetUserIdFailure(String error);
  void onSetUserIdSuccess();
}

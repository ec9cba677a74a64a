/*
 * Reports how setting up the offerwall went; a warning does not stop it.
 */
package com.ellelin.mobile.api.advertising.offerwall;

public interface OfferwallInitListener {
  void onFailure(String error);
  void onSuccess();
  void onWarning(String error);
}

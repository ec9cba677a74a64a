/*
 * Contract that a consent-management backend implements; AndroidConsentManagementProtocol forwards
 * native calls to it by handle. Setup, reset and the form methods report their outcome through the
 * handler or callback passed in, while the getters return their value directly.
 */
package com.ellelin.mobile.api.consentmanagement;

public interface ConsentManagementProtocol {

  /**
   * handler receives the outcome through onSuccess or onFailure.
   */
  void setup(
      ConfigType config,
      String privacyPolicyURL,
      int tagForChildDirectedTreatment,
      ConsentSetupHandler handler);

  void showConsentForm(OnConsentFormDismissedCallback callback);

  void hidePresentedForm();

  void showSettingsForm(OnConsentFormDismissedCallback callback);

  void resetConsentState(ConsentSetupHandler handler);

  String getTcfConsentString();

  boolean getConsentForTemplateId(String id);

  boolean isAllVendorsAccepted();

  String getChoicesFor(String id);

  void saveOptOutForCCPA(boolean isOptOut);

  boolean shouldCollectConsent();

  boolean consentRequiredAtLocation();
}

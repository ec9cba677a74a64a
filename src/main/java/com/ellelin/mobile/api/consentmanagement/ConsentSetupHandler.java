/*
 * A callback pair: success brings two consent flags and a template id; failure brings a
 * ConsentError and a message.
 */
package com.ellelin.mobile.api.consentmanagement;

/**
 * Outcome of setup and resetConsentState.
 */
public interface ConsentSetupHandler {
  void onSuccess(
      boolean shouldCollectConsent, boolean consentRequiredAtLocation, String consentTemplateId);

  void onFailure(ConsentError error, String msg);
}

package com.ellelin.mobile.api.consentmanagement;

/**
 * Called once the consent or settings form has been closed by the user.
 */
public interface OnConsentFormDismissedCallback {
  void onConsentFormDismissed(
      boolean shouldCollectConsent, String consentTemplateId, UserInteraction interaction);
}

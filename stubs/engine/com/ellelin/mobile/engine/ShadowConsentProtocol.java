/*
 * Robolectric runs these in place of AndroidConsentManagementProtocol's static handlers; a setup
 * answer or form dismissal is only recorded in Engine.
 */
package com.ellelin.mobile.engine;

import com.ellelin.mobile.api.consentmanagement.AndroidConsentManagementProtocol;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The engine's side of AndroidConsentManagementProtocol's native callbacks. */
@Implements(AndroidConsentManagementProtocol.class)
public class ShadowConsentProtocol {

    @Implementation
    protected static void ConsentSetupHandler_onSuccess(long callback, long callbackCtx, boolean shouldCollectConsent,
                                                        boolean consentRequiredAtLocation, String consentTemplateId) {
        Engine.record("ConsentSetupHandler_onSuccess", callback, callbackCtx, shouldCollectConsent, consentRequiredAtLocation, consentTemplateId);
    }

    @Implementation
    protected static void ConsentSetupHandler_onFailure(long callback, long callbackCtx, byte[] error, String msg) {
        Engine.record("ConsentSetupHandler_onFailure", callback, callbackCtx, error, msg);
    }

    @Implementation
    protected static void OnConsentFormDismissedCallback_onConsentFormDismissed(long callback, long callbackCtx,
            boolean shouldCollectConsent, String consentTemplateId, byte[] interaction) {
        Engine.record("OnConsentFormDismissedCallback_onConsentFormDismissed", callback, callbackCtx, shouldCollectConsent, consentTemplateId, interaction);
    }
}

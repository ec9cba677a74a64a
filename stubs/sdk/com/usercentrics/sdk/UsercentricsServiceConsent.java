// Stand-in for the consent SDK's per-service consent.
package com.usercentrics.sdk;

/** The user's consent to one service, named by its template ID. */
public final class UsercentricsServiceConsent {
    private final String templateId;
    private final boolean status;

    public UsercentricsServiceConsent(String templateId, boolean status) {
        this.templateId = templateId;
        this.status = status;
    }

    public boolean b() {
        return status;
    }

    public String c() {
        return templateId;
    }
}

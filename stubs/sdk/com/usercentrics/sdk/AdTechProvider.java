// Stand-in for the consent SDK's ad technology provider (Google Additional Consent).
package com.usercentrics.sdk;

/** An ad technology provider, by the user's consent to it. */
public final class AdTechProvider {
    private final boolean consent;

    public AdTechProvider(boolean consent) {
        this.consent = consent;
    }

    /** Whether the user consented. */
    public boolean c() {
        return consent;
    }
}

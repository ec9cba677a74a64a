// Stand-in for the consent SDK's TCF vendor.
package com.usercentrics.sdk.services.tcf.interfaces;

/** A TCF vendor, by the user's consent to it: null while the user has not decided. */
public final class TCFVendor {
    private final Boolean consent;

    public TCFVendor(Boolean consent) {
        this.consent = consent;
    }

    public Boolean b() {
        return consent;
    }
}

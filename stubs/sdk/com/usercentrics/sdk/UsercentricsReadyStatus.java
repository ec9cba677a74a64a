// Stand-in for the consent SDK's ready status.
package com.usercentrics.sdk;

import java.util.List;

/** The consent state once the SDK is ready. */
public final class UsercentricsReadyStatus {
    private final boolean shouldCollectConsent;
    private final List<UsercentricsServiceConsent> consents;
    private final GeolocationRuleset geolocationRuleset;

    public UsercentricsReadyStatus(boolean shouldCollectConsent, List<UsercentricsServiceConsent> consents,
                                   GeolocationRuleset geolocationRuleset) {
        this.shouldCollectConsent = shouldCollectConsent;
        this.consents = consents;
        this.geolocationRuleset = geolocationRuleset;
    }

    public List<UsercentricsServiceConsent> b() {
        return consents;
    }

    /** Null unless the SDK was initialized with a ruleset ID. */
    public GeolocationRuleset c() {
        return geolocationRuleset;
    }

    public boolean d() {
        return shouldCollectConsent;
    }
}

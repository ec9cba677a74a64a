// Stand-in for the consent SDK's geolocation ruleset.
package com.usercentrics.sdk;

/** The settings a ruleset applies at the user's location, and whether a banner is required there. */
public final class GeolocationRuleset {
    private final String activeSettingsId;
    private final boolean bannerRequiredAtLocation;

    public GeolocationRuleset(String activeSettingsId, boolean bannerRequiredAtLocation) {
        this.activeSettingsId = activeSettingsId;
        this.bannerRequiredAtLocation = bannerRequiredAtLocation;
    }

    /** The settings ID in force at the location. */
    public String a() {
        return activeSettingsId;
    }

    /** Whether the location requires the consent banner. */
    public boolean b() {
        return bannerRequiredAtLocation;
    }
}

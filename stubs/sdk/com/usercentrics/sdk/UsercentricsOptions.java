// Stand-in for the consent SDK's initialization options.
package com.usercentrics.sdk;

/** Options for initializing the consent SDK: a settings ID or a ruleset ID, and a timeout. */
public final class UsercentricsOptions {
    String settingsId;
    String rulesetId;
    boolean flag;
    long timeoutMillis;

    /** An option flag that the stand-in keeps but does not act on. */
    public void q(boolean flag) {
        this.flag = flag;
    }

    /** Time allowed for initialization; the stand-in initializes locally, well within it. */
    public void r(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    /** Initializes with a ruleset ID. */
    public void s(String rulesetId) {
        this.rulesetId = rulesetId;
    }

    /** Initializes with a settings ID. */
    public void t(String settingsId) {
        this.settingsId = settingsId;
    }

    public String getSettingsId() {
        return settingsId;
    }

    public String getRulesetId() {
        return rulesetId;
    }
}

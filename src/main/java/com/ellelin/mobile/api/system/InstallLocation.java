package com.ellelin.mobile.api.system;

/**
 * Crosses the bridge as its ordinal: the order of the constants is part of the native contract.
 */
public enum InstallLocation {
    INTERNAL,
    EXTERNAL
}

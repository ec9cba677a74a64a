package com.ellelin.mobile.api.device;

/**
 * Crosses the bridge as its ordinal: the order of the constants is part of the native contract.
 */
public enum DeviceFormFactor {
    PHONE,
    TABLET,
    DESKTOP
}

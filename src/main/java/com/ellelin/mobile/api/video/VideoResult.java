package com.ellelin.mobile.api.video;

/**
 * Crosses the bridge as its ordinal and FullScreenPlayer's result as its name: both the order and
 * the names of the constants are part of the contract.
 */
public enum VideoResult {
    ok,
    abort,
    error
}

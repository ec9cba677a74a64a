package com.ellelin.mobile.api.system.dialog;

/**
 * The button that closed the dialog; going back counts as CANCEL. Crosses the bridge as its
 * ordinal: the order of the constants is part of the native contract.
 */
public enum DialogResult {
    OK,
    CANCEL,
    NEUTRAL
}

package com.ellelin.mobile.api.helpshift;

/**
 * Sent to native code by ordinal, so the order is part of the format.
 */
public enum HelpshiftError {
    AUTH_FAILED_TOKEN_NOT_PROVIDED,
    AUTH_FAILED_INVALID_TOKEN,
    AUTH_FAILED_UNKNOWN
}

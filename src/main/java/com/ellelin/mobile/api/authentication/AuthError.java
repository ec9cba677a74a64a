/*
 * Why an authentication request failed; travels to native code as its ordinal.
 */
package com.ellelin.mobile.api.authentication;

public enum AuthError {
    UNKNOWN,
    NOT_SIGNED_IN,
    PLATFORM_NOT_SUPPORT_OPERATION
}

/*
 * The state of the credential a sign-in gave; travels to native code as its ordinal.
 */
package com.ellelin.mobile.api.authentication;

public enum CredentialState {
    REVOKED,
    AUTHORIZED,
    NOT_FOUND
}

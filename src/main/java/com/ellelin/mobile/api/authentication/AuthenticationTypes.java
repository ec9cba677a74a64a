/*
 * Lists the sign-in providers; they travel across the native boundary as ordinals.
 */
package com.ellelin.mobile.api.authentication;

/**
 * Ordinals are what is encoded, so reordering constants changes the numbers native code sees.
 */
public enum AuthenticationTypes {
    /**
     * Allow to sign in with Apple account.
     */
    APPLE,
    /**
     * Allow to sign in with Google account.
     */
    GOOGLE,
    /**
     * Allow to sign in with Amazon account.
     */
    AMAZON,
    /**
     * Allow to sign in with Huawei account.
     */
    HUAWEI,
    /**
     * Allow to sign in with Microsoft account.
     */
    MICROSOFT
}

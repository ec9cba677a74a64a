/*
 * Robolectric substitutes these bodies for AndroidAuthenticationProtocol's static callbacks, so
 * success and fail results, such as the userInfo bytes, reach no listener and are only recorded in
 * Engine by name.
 */
package com.ellelin.mobile.engine;

import com.ellelin.mobile.api.authentication.AndroidAuthenticationProtocol;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The engine's side of AndroidAuthenticationProtocol's native callbacks. */
@Implements(AndroidAuthenticationProtocol.class)
public class ShadowAuthenticationProtocol {

    @Implementation
    protected static void OperationListener_onSuccess(long pointer, long ctxPointer) {
        Engine.record("OperationListener_onSuccess", pointer, ctxPointer);
    }

    @Implementation
    protected static void OperationListener_onFail(long pointer, long ctxPointer, String errorMessage, byte[] error) {
        Engine.record("OperationListener_onFail", pointer, ctxPointer, errorMessage, error);
    }

    @Implementation
    protected static void AuthInitializationListener_onInitialized(long pointer, long ctxPointer) {
        Engine.record("AuthInitializationListener_onInitialized", pointer, ctxPointer);
    }

    @Implementation
    protected static void SignInAvailabilityListener_onComplete(long pointer, long ctxPointer, boolean isAvailable) {
        Engine.record("SignInAvailabilityListener_onComplete", pointer, ctxPointer, isAvailable);
    }

    @Implementation
    protected static void SignInWithListener_onSuccess(long pointer, long ctxPointer, byte[] userInfo) {
        Engine.record("SignInWithListener_onSuccess", pointer, ctxPointer, userInfo);
    }

    @Implementation
    protected static void SignInWithListener_onFail(long pointer, long ctxPointer, String errorMessage, byte[] error) {
        Engine.record("SignInWithListener_onFail", pointer, ctxPointer, errorMessage, error);
    }

    @Implementation
    protected static void SignInCredentialStateListener_onSuccess(long pointer, long ctxPointer, byte[] credentialState) {
        Engine.record("SignInCredentialStateListener_onSuccess", pointer, ctxPointer, credentialState);
    }

    @Implementation
    protected static void SignInCredentialStateListener_onFail(long pointer, long ctxPointer, String errorMessage, byte[] error) {
        Engine.record("SignInCredentialStateListener_onFail", pointer, ctxPointer, errorMessage, error);
    }
}

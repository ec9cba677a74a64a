/*
 * Robolectric substitutes these for AndroidFacebookApiProtocol's static callbacks; deep link,
 * init, login and profile events reach no handler and are only kept in Engine with every argument.
 */
package com.ellelin.mobile.engine;

import com.ellelin.mobile.api.facebook.AndroidFacebookApiProtocol;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The engine's side of AndroidFacebookApiProtocol's native callbacks. */
@Implements(AndroidFacebookApiProtocol.class)
public class ShadowFacebookProtocol {

    @Implementation
    protected static void DeepLinkListener_onFetchDeepLink(long pointer, long ctxPointer, String scheme, String host, String path, byte[] queryParams) {
        Engine.record("DeepLinkListener_onFetchDeepLink", pointer, ctxPointer, scheme, host, path, queryParams);
    }

    @Implementation
    protected static void DeepLinkListener_onFetchDeferredDeepLink(long pointer, long ctxPointer, String scheme, String host, String path, byte[] queryParams) {
        Engine.record("DeepLinkListener_onFetchDeferredDeepLink", pointer, ctxPointer, scheme, host, path, queryParams);
    }

    @Implementation
    protected static void InitListener_onError(long pointer, long ctxPointer, String error, String message) {
        Engine.record("InitListener_onError", pointer, ctxPointer, error, message);
    }

    @Implementation
    protected static void InitListener_onSuccess(long pointer, long ctxPointer) {
        Engine.record("InitListener_onSuccess", pointer, ctxPointer);
    }

    @Implementation
    protected static void LoginListener_onFail(long pointer, long ctxPointer) {
        Engine.record("LoginListener_onFail", pointer, ctxPointer);
    }

    @Implementation
    protected static void LoginListener_onSuccess(long pointer, long ctxPointer, String token) {
        Engine.record("LoginListener_onSuccess", pointer, ctxPointer, token);
    }

    @Implementation
    protected static void ProfileListener_onChanged(long pointer, long ctxPointer) {
        Engine.record("ProfileListener_onChanged", pointer, ctxPointer);
    }
}

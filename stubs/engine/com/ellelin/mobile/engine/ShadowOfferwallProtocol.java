/*
 * Each offerwall callback shadowed here only passes its own name, the instance and context
 * pointers and its other arguments, in order, to Engine.record.
 */
package com.ellelin.mobile.engine;

import com.ellelin.mobile.api.advertising.AndroidOfferwallProtocol;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The engine's side of AndroidOfferwallProtocol's native callbacks. */
@Implements(AndroidOfferwallProtocol.class)
public class ShadowOfferwallProtocol {

    @Implementation
    protected static void OfferwallInitListener_onFailure(long instancePtr, long ctxPtr, String error) {
        Engine.record("OfferwallInitListener_onFailure", instancePtr, ctxPtr, error);
    }

    @Implementation
    protected static void OfferwallInitListener_onSuccess(long instancePtr, long ctxPtr) {
        Engine.record("OfferwallInitListener_onSuccess", instancePtr, ctxPtr);
    }

    @Implementation
    protected static void OfferwallInitListener_onWarning(long instancePtr, long ctxPtr, String error) {
        Engine.record("OfferwallInitListener_onWarning", instancePtr, ctxPtr, error);
    }

    @Implementation
    protected static void OfferwallRequestListener_onFailure(long instancePtr, long ctxPtr, String placement, int errorCode, String error) {
        Engine.record("OfferwallRequestListener_onFailure", instancePtr, ctxPtr, placement, errorCode, error);
    }

    @Implementation
    protected static void OfferwallRequestListener_onSuccess(long instancePtr, long ctxPtr, String placement) {
        Engine.record("OfferwallRequestListener_onSuccess", instancePtr, ctxPtr, placement);
    }

    @Implementation
    protected static void OfferwallShowListener_onOfferwallClosed(long instancePtr, long ctxPtr, String placement) {
        Engine.record("OfferwallShowListener_onOfferwallClosed", instancePtr, ctxPtr, placement);
    }

    @Implementation
    protected static void OfferwallShowListener_onOfferwallNotReady(long instancePtr, long ctxPtr, String placement) {
        Engine.record("OfferwallShowListener_onOfferwallNotReady", instancePtr, ctxPtr, placement);
    }

    @Implementation
    protected static void OfferwallUserIdListener_onSetUserIdFailure(long instancePtr, long ctxPtr, String error) {
        Engine.record("OfferwallUserIdListener_onSetUserIdFailure", instancePtr, ctxPtr, error);
    }

    @Implementation
    protected static void OfferwallUserIdListener_onSetUserIdSuccess(long instancePtr, long ctxPtr) {
        Engine.record("OfferwallUserIdListener_onSetUserIdSuccess", instancePtr, ctxPtr);
    }
}

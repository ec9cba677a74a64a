/*
 * Each system-tools callback shadowed here only hands Engine.record its own name and all its
 * arguments in declaration order.
 */
package com.ellelin.mobile.engine;

import com.ellelin.mobile.api.system.AndroidSystemToolsProtocol;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The engine's side of AndroidSystemToolsProtocol's native callbacks. */
@Implements(AndroidSystemToolsProtocol.class)
public class ShadowSystemToolsProtocol {

    @Implementation
    protected static void DialogResultListener_onDialogFinished(long pointer, long ctxPointer, byte[] result_) {
        Engine.record("DialogResultListener_onDialogFinished", pointer, ctxPointer, result_);
    }

    @Implementation
    protected static void LogListener_onSuccess(long pointer, long ctxPointer, String fileName) {
        Engine.record("LogListener_onSuccess", pointer, ctxPointer, fileName);
    }

    @Implementation
    protected static void LogListener_onError(long pointer, long ctxPointer, String error) {
        Engine.record("LogListener_onError", pointer, ctxPointer, error);
    }

    @Implementation
    protected static void PermissionListener_onPermissionGranted(long pointer, long ctxPointer, byte[] permissionBytes) {
        Engine.record("PermissionListener_onPermissionGranted", pointer, ctxPointer, permissionBytes);
    }

    @Implementation
    protected static void PermissionListener_onPermissionDenied(long pointer, long ctxPointer, byte[] permissionBytes, String error) {
        Engine.record("PermissionListener_onPermissionDenied", pointer, ctxPointer, permissionBytes, error);
    }

    @Implementation
    protected static void MemoryUsageListener_onMemoryUsageUpdated(long pointer, long ctxPointer, int memoryUsageMb) {
        Engine.record("MemoryUsageListener_onMemoryUsageUpdated", pointer, ctxPointer, memoryUsageMb);
    }

    @Implementation
    protected static void QuickActionListener_onFetchQuickAction(long pointer, long ctxPointer, String type, byte[] userInfo) {
        Engine.record("QuickActionListener_onFetchQuickAction", pointer, ctxPointer, type, userInfo);
    }

    @Implementation
    protected static void RequestRatingListener_onShown(long pointer, long ctxPointer, boolean result) {
        Engine.record("RequestRatingListener_onShown", pointer, ctxPointer, result);
    }
}

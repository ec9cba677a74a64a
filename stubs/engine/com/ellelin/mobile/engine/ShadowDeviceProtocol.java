/*
 * Robolectric runs these instead of AndroidDeviceApiProtocol's static callbacks; they only record
 * into Engine.
 */
package com.ellelin.mobile.engine;

import com.ellelin.mobile.api.device.AndroidDeviceApiProtocol;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The engine's side of AndroidDeviceApiProtocol's native callbacks. */
@Implements(AndroidDeviceApiProtocol.class)
public class ShadowDeviceProtocol {

    @Implementation
    protected static void DisplayMetricsChangedListener_onDisplayMetricsChanged(long pointer, long ctxPointer, byte[] displayMetricsData) {
        Engine.record("DisplayMetricsChangedListener_onDisplayMetricsChanged", pointer, ctxPointer, displayMetricsData);
    }

    @Implementation
    protected static void MediaVolumeStateListener_onMediaVolumeStateChanged(long pointer, long ctxPointer, boolean isOn) {
        Engine.record("MediaVolumeStateListener_onMediaVolumeStateChanged", pointer, ctxPointer, isOn);
    }
}

/*
 * Receives whether media volume is on, as a single flag.
 */
package com.ellelin.mobile.api.device;

public interface MediaVolumeStateListener {
    void onMediaVolumeStateChanged(boolean isOn);
}

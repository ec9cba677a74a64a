package com.ellelin.mobile.api.system;

import android.Manifest;

/**
 * A runtime permission with the Android one it stands for and the API level from which it must be
 * asked for. Crosses the bridge as its ordinal: the order of the constants is part of the native
 * contract.
 */
public enum Permission {
    CAMERA(Manifest.permission.CAMERA, 23),
    MICROPHONE(Manifest.permission.RECORD_AUDIO, 23),
    NOTIFICATIONS(Manifest.permission.POST_NOTIFICATIONS, 33);

    final String androidName;
    final int sinceSdk;

    Permission(String androidName, int sinceSdk) {
        this.androidName = androidName;
        this.sinceSdk = sinceSdk;
    }
}

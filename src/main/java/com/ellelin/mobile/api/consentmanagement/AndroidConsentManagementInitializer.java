package com.ellelin.mobile.api.consentmanagement;

import androidx.annotation.NonNull;

import com.ellelin.mobile.android.BaseActivity;

public class AndroidConsentManagementInitializer {

    public static void init(@NonNull BaseActivity activity) {
        // AndroidConsentManagementApi is package-private, so the start registers it from here.
        AndroidConsentManagementProtocol.initialize(() -> new AndroidConsentManagementApi(activity));
    }
}

package com.ellelin.mobile.api.facebook;

/**
 * Told when the logged-in profile changes (login, logout).
 */
public interface ProfileListener {
    void onChanged();
}

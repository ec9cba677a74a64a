/*
 * Callback told whether the in-app review flow ran successfully.
 */
package com.ellelin.mobile.api.system;

public interface RequestRatingListener {
    void onShown(boolean result);
}

/*
 * Receives the new DisplayMetricsData after the display metrics have changed.
 */
package com.ellelin.mobile.api.device;

public interface DisplayMetricsChangedListener {
    void onDisplayMetricsChanged(DisplayMetricsData data);
}

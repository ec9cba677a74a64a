/*
 * Contract for the device queries and listener management that AndroidDeviceApiProtocol forwards
 * to by handle. It covers device, locale and time zone strings, form factor, an info map with a
 * single-entry lookup that takes a fallback, display metrics with change listeners, and
 * media-volume state with its listeners.
 */
package com.ellelin.mobile.api.device;

import java.util.Map;

public interface DeviceApiProtocol {
    /**
     * Provide a device identifier
     */
    String getDeviceId();
    String getABI();
    String getAppVersion();
    String getDefaultLanguage();
    String getTimeZone();
    int getTimeZoneRawOffset();
    String getLocale();
    DeviceFormFactor getFormFactor();
    Map<String, String> getInfo();
    String getInfo(String name, String defaultValue);
    DisplayMetricsData getDisplayMetricsData();
    void addDisplayMetricsChangedListener(DisplayMetricsChangedListener listener);
    void removeDisplayMetricsChangedListener(DisplayMetricsChangedListener listener);

    void addMediaVolumeStateListener(MediaVolumeStateListener listener);
    void removeMediaVolumeStateListener(MediaVolumeStateListener listener);
    boolean isMediaVolumeListenerAvailable();
    boolean isMediaVolumeOn();

    void exit();
}

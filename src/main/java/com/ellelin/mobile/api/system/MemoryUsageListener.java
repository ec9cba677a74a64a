/*
 * Callback receiving the app's memory use in whole megabytes.
 */
package com.ellelin.mobile.api.system;

public interface MemoryUsageListener {
    void onMemoryUsageUpdated(int memoryUsageMb);
}

/* Stand-in for the AppsFlyer Android SDK's AFLogger (its log levels, least to most verbose). */
package com.appsflyer;

public class AFLogger {
    public enum LogLevel {
        NONE(0), ERROR(android.util.Log.ERROR), WARNING(android.util.Log.WARN), INFO(android.util.Log.INFO),
        DEBUG(android.util.Log.DEBUG), VERBOSE(android.util.Log.VERBOSE);

        final int priority;

        LogLevel(int priority) {
            this.priority = priority;
        }
    }
}

package com.ellelin.mobile.api.system;

import com.ellelin.mobile.api.system.dialog.DialogResultListener;
import com.ellelin.mobile.api.system.quickaction.QuickActionListener;

import java.util.Map;

public interface SystemToolsProtocol {
    void putToClipboard(String text);

    /** Milliseconds since the device booted. */
    long getSystemUptime();

    void shareString(String toShare, String chooserTitle);

    String getApkPath();

    void getMemoryUsageMb(MemoryUsageListener listener);

    /** True if the screen could be opened. */
    boolean openSystemSettings();

    boolean openNotificationsSettings();

    boolean hasPermission(Permission permission);

    void askForPermission(Permission permission, PermissionListener listener);

    /** A null or empty cancel or neutral label leaves that button out. */
    void showDialog(String title, String message, String okLabel, String cancelLabel, String neutralLabel,
            boolean needTextField, DialogResultListener listener);

    /** Writes the device's logs to a file and offers it to a mail app, addressed to emailAddress. */
    void generateAndSendDeviceLogs(String emailAddress, LogListener listener);

    InstallLocation getInstallLocation();

    boolean wasInstalledFromMarket();

    void askRateApplication(RequestRatingListener listener);

    void openReviewURL(String applicationId);

    /** A home-screen shortcut; opening it reports type and userInfo to the QuickActionListeners. */
    void setQuickAction(String type, String icon, String title, String subtitle, Map<String, String> userInfo);

    String[] getActiveQuickActions();

    void removeQuickAction(String type);

    void removeAllQuickActions();

    void addQuickActionListener(QuickActionListener listener);

    void removeQuickActionListener(QuickActionListener listener);
}

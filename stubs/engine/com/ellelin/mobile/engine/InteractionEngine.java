package com.ellelin.mobile.engine;

import com.ellelin.mobile.api.interaction.AndroidUserInteractionApiProtocol;
import com.ellelin.mobile.api.notifications.AndroidNotificationsProtocol;
import com.ellelin.mobile.api.system.AndroidSystemToolsProtocol;

import java.io.DataInputStream;
import java.io.IOException;

/** The engine's use of the interaction, notifications and system tools Protocols at start. */
final class InteractionEngine {

    private InteractionEngine() {
    }

    static void start() {
        Engine.print("interaction: linked handle " + AndroidUserInteractionApiProtocol.link());
        int notifications = AndroidNotificationsProtocol.link();
        int system = AndroidSystemToolsProtocol.link();
        try {
            DataInputStream ids = DeviceEngine.read(AndroidNotificationsProtocol.getLocalNotifications(notifications));
            Engine.print("notifications: linked handle " + notifications + "; getLocalNotifications -> null=" + ids.readBoolean()
                    + " count=" + ids.readInt());
            DataInputStream location = DeviceEngine.read(AndroidSystemToolsProtocol.getInstallLocation(system));
            Engine.print("system: linked handle " + system + "; getInstallLocation -> null=" + location.readBoolean()
                    + " ordinal=" + location.readInt());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Engine.print("system: getSystemUptime -> " + AndroidSystemToolsProtocol.getSystemUptime(system)
                + "; getApkPath -> " + AndroidSystemToolsProtocol.getApkPath(system)
                + "; wasInstalledFromMarket -> " + AndroidSystemToolsProtocol.wasInstalledFromMarket(system));
    }
}

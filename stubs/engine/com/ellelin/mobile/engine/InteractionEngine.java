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
        int n = AndroidNotificationsProtocol.link();
        int s = AndroidSystemToolsProtocol.link();
        try {
            DataInputStream ids = DeviceEngine.read(AndroidNotificationsProtocol.getLocalNotifications(n));
            Engine.print("notifications: linked handle " + n + "; getLocalNotifications -> null=" + ids.readBoolean()
                    + " count=" + ids.readInt());
            DataInputStream location = DeviceEngine.read(AndroidSystemToolsProtocol.getInstallLocation(s));
            Engine.print("system: linked handle " + s + "; getInstallLocation -> null=" + location.readBoolean()
                    + " ordinal=" + location.readInt());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Engine.print("system: getSystemUptime -> " + AndroidSystemToolsProtocol.getSystemUptime(s)
                + "; getApkPath -> " + AndroidSystemToolsProtocol.getApkPath(s)
                + "; wasInstalledFromMarket -> " + AndroidSystemToolsProtocol.wasInstalledFromMarket(s));
    }
}

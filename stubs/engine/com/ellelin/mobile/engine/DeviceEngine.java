package com.ellelin.mobile.engine;

import com.ellelin.mobile.api.device.AndroidDeviceApiProtocol;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/** The engine's use of the device Protocol at start. */
final class DeviceEngine {

    private DeviceEngine() {
    }

    static void start() {
        int h = AndroidDeviceApiProtocol.link();
        Engine.print("device: linked handle " + h);
        Engine.print("device: getDeviceId -> " + AndroidDeviceApiProtocol.getDeviceId(h));
        Engine.print("device: getABI -> " + AndroidDeviceApiProtocol.getABI(h));
        Engine.print("device: getAppVersion -> " + AndroidDeviceApiProtocol.getAppVersion(h));
        Engine.print("device: getDefaultLanguage -> " + AndroidDeviceApiProtocol.getDefaultLanguage(h));
        Engine.print("device: getLocale -> " + AndroidDeviceApiProtocol.getLocale(h));
        Engine.print("device: getTimeZone -> " + AndroidDeviceApiProtocol.getTimeZone(h));
        Engine.print("device: getTimeZoneRawOffset -> " + AndroidDeviceApiProtocol.getTimeZoneRawOffset(h));
        try {
            DataInputStream form = read(AndroidDeviceApiProtocol.getFormFactor(h));
            Engine.print("device: getFormFactor -> null=" + form.readBoolean() + " ordinal=" + form.readInt());
            DataInputStream metrics = read(AndroidDeviceApiProtocol.getDisplayMetricsData(h));
            Engine.print("device: getDisplayMetricsData -> null=" + metrics.readBoolean() + " width=" + metrics.readInt()
                    + " height=" + metrics.readInt() + " dpi=" + metrics.readInt() + " density=" + metrics.readFloat()
                    + " safeArea(bottom,top,left,right)=" + metrics.readInt() + "," + metrics.readInt() + "," + metrics.readInt() + "," + metrics.readInt());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Engine.print("device: getInfo -> " + AndroidDeviceApiProtocol.getInfo(h).length + " bytes; device.form.factor="
                + AndroidDeviceApiProtocol.getInfo(h, "device.form.factor", "?"));
        Engine.print("device: isMediaVolumeListenerAvailable -> " + AndroidDeviceApiProtocol.isMediaVolumeListenerAvailable(h));
        Engine.print("device: isMediaVolumeOn -> " + AndroidDeviceApiProtocol.isMediaVolumeOn(h));
    }

    static DataInputStream read(byte[] bytes) {
        return new DataInputStream(new ByteArrayInputStream(bytes));
    }
}

/*
 * Lets native code reach DeviceApiProtocol implementations through integer handles. link() asks
 * the Supplier set by initialize() for a new implementation, stores it in a shared static list and
 * returns its index as the handle, and unlink() clears that slot. The other static methods look
 * the handle up and forward the call. Structured results are encoded into byte arrays through
 * MemoryOutputStream, each starting with a null flag. Native listener registrations are wrapped in
 * objects keyed by two longs, and their callbacks are posted through RenderingThreadRunner to the
 * native methods declared at the end.
 */
package com.ellelin.mobile.api.device;

import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AndroidDeviceApiProtocol extends ObjectMapper {

    /**
     * Factory called once per link() call to create the implementation behind a new handle.
     */
    public interface Supplier {
        DeviceApiProtocol get();
    }

    /**
     * Handle table where the index is the handle. Unlinked slots hold null and are reused. The
     * synchronizedList wrapper serializes each single get, set or add call.
     */
    private static List<DeviceApiProtocol> implementations = Collections.synchronizedList(new ArrayList<DeviceApiProtocol>());

    /**
     * Set by initialize(). It must be set before the first link(), which calls get() on it.
     */
    private static Supplier implementationSupplier;

    /**
     * Stands for a native listener, identified only by its pointer and ctxPointer pair.
     */
    private static class NativeDisplayMetricsChangedListener implements DisplayMetricsChangedListener {

        private final long pointer;
        private final long ctxPointer;

        NativeDisplayMetricsChangedListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        /**
         * Equality by both pointers lets remove, which builds a fresh wrapper, match the one added
         * earlier in any implementation that compares listeners with equals.
         */
        @Override
        public boolean equals(Object o) {
            return (o instanceof NativeDisplayMetricsChangedListener) &&
                pointer == ((NativeDisplayMetricsChangedListener) o).pointer &&
                ctxPointer == ((NativeDisplayMetricsChangedListener) o).ctxPointer;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onDisplayMetricsChanged(DisplayMetricsData data) {
            // The data is encoded on the calling thread, so the native side receives a byte
            // snapshot instead of the object.
            byte[] displayMetricsData = convert_DisplayMetricsData_To_ByteArray(data);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    DisplayMetricsChangedListener_onDisplayMetricsChanged(pointer, ctxPointer, displayMetricsData);
                }
            });
        }
    }

    private static class NativeMediaVolumeStateListener implements MediaVolumeStateListener {

        private final long pointer;
        private final long ctxPointer;

        NativeMediaVolumeStateListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object o) {
            return (o instanceof NativeMediaVolumeStateListener) &&
                pointer == ((NativeMediaVolumeStateListener) o).pointer &&
                ctxPointer == ((NativeMediaVolumeStateListener) o).ctxPointer;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onMediaVolumeStateChanged(final boolean isOn) {
            // The boolean is passed as is. No encoding is needed.
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    MediaVolumeStateListener_onMediaVolumeStateChanged(pointer, ctxPointer, isOn);
                }
            });
        }
    }

    public static void initialize(Supplier implementationSupplier) {
        AndroidDeviceApiProtocol.implementationSupplier = implementationSupplier;
    }

    /**
     * This is the only bounds-checked lookup. A slot freed by unlink() passes the check and
     * returns null.
     */
    public static DeviceApiProtocol getImplementation(int objId) {

        if (objId >= 0 && objId < implementations.size()) {
            return implementations.get(objId);
        }
        throw new RuntimeException("Invalid handle: " + objId);
    }

    /**
     * Synchronized so two concurrent calls cannot claim the same free slot found by indexOf(null).
     * The lowest free slot is reused: with handles 0, 1 and 2 and 1 unlinked, the next link
     * returns 1.
     */
    public static synchronized int link() {
        int objId = implementations.indexOf(null);
        if (objId < 0) {
            objId = implementations.size();
            implementations.add(implementationSupplier.get());
        } else {
            implementations.set(objId, implementationSupplier.get());
        }
        return objId;
    }

    /**
     * Keeps the list length, so other handles keep their indices. The implementation's exit() is
     * not called here.
     */
    public static void unlink(int objId) {
        if (objId >= 0 && objId < implementations.size()) {
            implementations.set(objId, null);
        } else {
            throw new RuntimeException("Invalid handle: " + objId);
        }
    }


    /**
     * Forwarders index the list directly. An out-of-range handle fails with the list's
     * IndexOutOfBoundsException instead of the "Invalid handle" message.
     */
    public static String getDeviceId(int objId) {
        return implementations.get(objId).getDeviceId();
    }

    public static String getABI(int objId) {
        return implementations.get(objId).getABI();
    }

    public static String getAppVersion(int objId) {
        return implementations.get(objId).getAppVersion();
    }

    public static String getDefaultLanguage(int objId) {
        return implementations.get(objId).getDefaultLanguage();
    }

    public static String getTimeZone(int objId) {
        return implementations.get(objId).getTimeZone();
    }

    public static int getTimeZoneRawOffset(int objId) {
        return implementations.get(objId).getTimeZoneRawOffset();
    }

    public static String getLocale(int objId) {
        return implementations.get(objId).getLocale();
    }

    public static byte[] getFormFactor(int objId) {
        return convert_DeviceFormFactor_To_ByteArray(implementations.get(objId).getFormFactor());
    }

    /**
     * Encoding is boolean true for null, otherwise false followed by the enum ordinal. Reordering
     * the DeviceFormFactor constants therefore changes what the native reader decodes.
     */
    private static void writeDeviceFormFactor(DeviceFormFactor formFactor, MemoryOutputStream stream) {
        if (formFactor == null) {
            stream.writeBoolean(true);
        } else {
            stream.writeBoolean(false);
            stream.writeInt(formFactor.ordinal());
        }
    }

    private static byte[] convert_DeviceFormFactor_To_ByteArray(DeviceFormFactor formFactor) {
        MemoryOutputStream stream = new MemoryOutputStream();
        writeDeviceFormFactor(formFactor, stream);
        return stream.getByteArray();
    }

    /**
     * The map is encoded by the ObjectMapper helper. The three-argument overload below returns a
     * single value as a plain String.
     */
    public static byte[] getInfo(int objId) {
        return ObjectMapper.convert_StringToStringMap_To_ByteArray(implementations.get(objId).getInfo());
    }

    public static String getInfo(int objId, String name, String defaultValue) {
        return implementations.get(objId).getInfo(name, defaultValue);
    }


    public static byte[] getDisplayMetricsData(int objId) {
        return convert_DisplayMetricsData_To_ByteArray(implementations.get(objId).getDisplayMetricsData());
    }

    /**
     * Field order is width, height, dpi, then density as a float, then safe areas bottom, top,
     * left, right. The native reader must read in exactly this order.
     */
    private static void writeDisplayMetricsData(DisplayMetricsData data, MemoryOutputStream stream) {
        if (data == null) {
            stream.writeBoolean(true);
        } else {
            stream.writeBoolean(false);
            stream.writeInt(data.getWidth());
            stream.writeInt(data.getHeight());
            stream.writeInt(data.getDpi());
            stream.writeFloat(data.getDensity());
            stream.writeInt(data.getSafeAreaBottom());
            stream.writeInt(data.getSafeAreaTop());
            stream.writeInt(data.getSafeAreaLeft());
            stream.writeInt(data.getSafeAreaRight());
        }
    }

    private static byte[] convert_DisplayMetricsData_To_ByteArray(DisplayMetricsData data) {
        MemoryOutputStream stream = new MemoryOutputStream();
        writeDisplayMetricsData(data, stream);
        return stream.getByteArray();
    }

    /**
     * Each call builds a new wrapper. How duplicate registrations are handled is up to the
     * implementation.
     */
    public static void addDisplayMetricsChangedListener(int objId, long pointer, long ctxPointer) {
        NativeDisplayMetricsChangedListener listener = new NativeDisplayMetricsChangedListener(pointer, ctxPointer);
        implementations.get(objId).addDisplayMetricsChangedListener(listener);
    }

    public static void removeDisplayMetricsChangedListener(int objId, long pointer, long ctxPointer) {
        NativeDisplayMetricsChangedListener listener = new NativeDisplayMetricsChangedListener(pointer, ctxPointer);
        implementations.get(objId).removeDisplayMetricsChangedListener(listener);
    }

    public static void addMediaVolumeStateListener(int objId, long pointer, long ctxPointer) {
        NativeMediaVolumeStateListener listener = new NativeMediaVolumeStateListener(pointer, ctxPointer);
        implementations.get(objId).addMediaVolumeStateListener(listener);
    }

    public static void removeMediaVolumeStateListener(int objId, long pointer, long ctxPointer) {
        NativeMediaVolumeStateListener listener = new NativeMediaVolumeStateListener(pointer, ctxPointer);
        implementations.get(objId).removeMediaVolumeStateListener(listener);
    }

    public static boolean isMediaVolumeListenerAvailable(int objId) {
        return implementations.get(objId).isMediaVolumeListenerAvailable();
    }

    public static boolean isMediaVolumeOn(int objId) {
        return implementations.get(objId).isMediaVolumeOn();
    }

    public static void exit(int objId) {
        implementations.get(objId).exit();
    }

    /**
     * Native receivers for the listener callbacks. They get back the same pointer pair that was
     * passed at registration.
     */
    public static native void DisplayMetricsChangedListener_onDisplayMetricsChanged(long pointer, long ctxPointer, byte[] displayMetricsData);
    public static native void MediaVolumeStateListener_onMediaVolumeStateChanged(long pointer, long ctxPointer, boolean isOn);

} //AndroidDeviceApiProtocol

/*
 * Connects callers that identify a SystemToolsProtocol implementation by an integer handle to that
 * Java implementation. link() asks the supplier set by initialize() for a new implementation and
 * stores it in a shared registry, whose index becomes the handle; the static forwarding methods
 * look it up by handle, and unlink() frees the slot. Enums, maps and string arrays cross the
 * boundary as byte arrays written by the helpers here or inherited from ObjectMapper. Callbacks
 * are wrapped in listener objects that carry two opaque long values; each one serializes its data
 * on the thread that delivers the event, then hands the matching native call to
 * RenderingThreadRunner. initialize() must run before the first link().
 */
package com.ellelin.mobile.api.system;

import com.ellelin.mobile.api.system.dialog.DialogResult;
import com.ellelin.mobile.api.system.dialog.DialogResultListener;
import com.ellelin.mobile.api.system.quickaction.QuickActionListener;
import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class AndroidSystemToolsProtocol extends ObjectMapper {

    /**
     * Factory that link() calls once per handle, so each linked handle gets its own implementation
     * object from get().
     */
    public interface Supplier {
        SystemToolsProtocol get();
    }

    /**
     * Registry in which the list index is the handle. A null entry marks a freed handle that
     * link() will reuse. The synchronized wrapper makes each single list call atomic across
     * threads.
     */
    private static List<SystemToolsProtocol> implementations = Collections.synchronizedList(new ArrayList<SystemToolsProtocol>());
    /**
     * Stays null until initialize() runs. If link() is called before that, calling get() on null
     * throws NullPointerException.
     */
    private static Supplier implementationSupplier;

    public static void initialize(Supplier implSupplier) {
        implementationSupplier = implSupplier;
    }

    /**
     * Sends a dialog outcome back to native code. pointer and ctxPointer are never read or changed
     * here; they are only passed back as the first two arguments of the native callback.
     */
    private static class NativeDialogResultListener implements DialogResultListener {
        private final long pointer;
        private final long ctxPointer;
        NativeDialogResultListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }
        /**
         * Two wrappers are equal when both longs match, so separate wrapper objects built for the
         * same native pair act as one listener.
         */
        @Override public boolean equals(Object other) {
            return (other instanceof NativeDialogResultListener)
                    && (pointer == ((NativeDialogResultListener) other).pointer)
                    && (ctxPointer == ((NativeDialogResultListener) other).ctxPointer);
        }
        @Override public int hashCode() {
            // XOR of the two Long hashes, which keeps it consistent with equals. Example: pointer
            // 5 and ctxPointer 3 hash to 5 ^ 3 = 6. Swapping the two values gives the same hash,
            // but equals still tells those wrappers apart.
            return Long.valueOf(pointer).hashCode() ^ Long.valueOf(ctxPointer).hashCode();
        }
        @Override public void onDialogFinished(DialogResult result) {
            // The result is encoded before the hand-off, so the Runnable captures a finished byte
            // array rather than the DialogResult object. A null result is encoded as the null flag
            // alone.
            final byte[] resultBytes = convert_DialogResult_To_ByteArray(result);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    DialogResultListener_onDialogFinished(pointer, ctxPointer, resultBytes);
                }
            });
        }
    }

    /**
     * Native receiver for the encoded DialogResult, which uses the null-flag and ordinal layout of
     * writeDialogResult.
     */
    public static native void DialogResultListener_onDialogFinished(long pointer, long ctxPointer, byte[] result_);

    public static native void LogListener_onSuccess(long pointer, long ctxPointer, String fileName);

    public static native void LogListener_onError(long pointer, long ctxPointer, String error);



    /**
     * Reports a permission request outcome. The denial path also passes the implementation's error
     * string unchanged.
     */
    private static class NativePermissionListener implements PermissionListener {
        private final long pointer;
        private final long ctxPointer;
        NativePermissionListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }
        @Override public boolean equals(Object other) {
            return (other instanceof NativePermissionListener)
                    && (pointer == ((NativePermissionListener) other).pointer)
                    && (ctxPointer == ((NativePermissionListener) other).ctxPointer);
        }
        @Override public int hashCode() {
            return Long.valueOf(pointer).hashCode() ^ Long.valueOf(ctxPointer).hashCode();
        }
        @Override public void onPermissionDenied(Permission permission, String error) {
            // The permission is encoded with writePermission, which uses the same layout that
            // readPermission decodes on the way in.
            final byte[] permissionBytes = convert_Permission_To_ByteArray(permission);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    PermissionListener_onPermissionDenied(pointer, ctxPointer, permissionBytes, error);
                }
            });
        }
        @Override public void onPermissionGranted(Permission permission) {
            final byte[] permissionBytes = convert_Permission_To_ByteArray(permission);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    PermissionListener_onPermissionGranted(pointer, ctxPointer, permissionBytes);
                }
            });
        }
    }

    public static native void PermissionListener_onPermissionGranted(long pointer, long ctxPointer, byte[] permissionBytes);

    public static native void PermissionListener_onPermissionDenied(long pointer, long ctxPointer, byte[] permissionBytes, String error);



    /**
     * Carries a single int, so no encoding step is needed before the hand-off.
     */
    private static class NativeMemoryUsageListener implements MemoryUsageListener {
        private final long pointer;
        private final long ctxPointer;
        NativeMemoryUsageListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }
        @Override public boolean equals(Object other) {
            return (other instanceof NativeMemoryUsageListener)
                    && (pointer == ((NativeMemoryUsageListener) other).pointer)
                    && (ctxPointer == ((NativeMemoryUsageListener) other).ctxPointer);
        }
        @Override public int hashCode() {
            return Long.valueOf(pointer).hashCode() ^ Long.valueOf(ctxPointer).hashCode();
        }
        @Override public void onMemoryUsageUpdated(final int memoryUsageMb) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    MemoryUsageListener_onMemoryUsageUpdated(pointer, ctxPointer, memoryUsageMb);
                }
            });
        }
    }
    public static native void MemoryUsageListener_onMemoryUsageUpdated(long pointer, long ctxPointer, int memoryUsageMb);

    private static class NativeQuickActionListener implements QuickActionListener {
        private final long pointer;
        private final long ctxPointer;
        NativeQuickActionListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }
        /**
         * This equality is what lets removeQuickActionListener work. That method builds a fresh
         * wrapper from the same two longs, and an implementation can only match it to the wrapper
         * that was added earlier through equals and hashCode.
         */
        @Override public boolean equals(Object other) {
            return (other instanceof NativeQuickActionListener)
                    && (pointer == ((NativeQuickActionListener) other).pointer)
                    && (ctxPointer == ((NativeQuickActionListener) other).ctxPointer);
        }
        @Override public int hashCode() {
            return Long.valueOf(pointer).hashCode() ^ Long.valueOf(ctxPointer).hashCode();
        }
        @Override public void onFetchQuickAction(final String type, Map<String, String> userInfo) {
            // The map is encoded with the string-map helper inherited from ObjectMapper. The
            // encoding happens before the hand-off, so the Runnable captures bytes rather than a
            // map that the caller could later change.
            final byte[] userInfoBytes = convert_StringToStringMap_To_ByteArray(userInfo);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    QuickActionListener_onFetchQuickAction(pointer, ctxPointer, type, userInfoBytes);
                }
            });
        }
    }
    public static native void QuickActionListener_onFetchQuickAction(long pointer, long ctxPointer, String type, byte[] userInfo);

    /**
     * Forwards only the boolean that the implementation passes to onShown.
     */
    private static class NativeRequestRatingListener implements RequestRatingListener {
        private final long pointer;
        private final long ctxPointer;
        NativeRequestRatingListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }
        @Override public boolean equals(Object other) {
            return (other instanceof NativeRequestRatingListener)
                    && (pointer == ((NativeRequestRatingListener) other).pointer)
                    && (ctxPointer == ((NativeRequestRatingListener) other).ctxPointer);
        }
        @Override public int hashCode() {
            return Long.valueOf(pointer).hashCode() ^ Long.valueOf(ctxPointer).hashCode();
        }
        @Override public void onShown(final boolean result) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    RequestRatingListener_onShown(pointer, ctxPointer, result);
                }
            });
        }
    }
    public static native void RequestRatingListener_onShown(long pointer, long ctxPointer, boolean result);

    /**
     * Reuses the lowest free slot before growing the list, so handles stay small. Example: with
     * registry [A, null, B], indexOf(null) is 1, so slot 1 is filled and 1 is returned. With [A,
     * B], indexOf gives -1, so the new implementation is appended and handle 2 is returned.
     */
    public static synchronized int link() {
        int implId = implementations.indexOf(null);
        if (implId < 0) {
            // The size is read before add(), so it equals the index that the appended element will
            // occupy.
            implId = implementations.size();
            implementations.add(implementationSupplier.get());
        } else {
            implementations.set(implId, implementationSupplier.get());
        }
        return implId;
    }

    /**
     * Checks only the bounds. An unlinked handle passes the check and returns null.
     */
    public static SystemToolsProtocol getImplementation(int implId) {
        if (implId < 0 || implId >= implementations.size()) {
            throw new RuntimeException("Invalid handle: " + implId);
        }
        return implementations.get(implId);
    }

    /**
     * Frees a handle by storing null rather than removing the entry, so the indices, and therefore
     * the handles, of all other implementations stay unchanged. Unlinking the same handle twice
     * just stores null again.
     */
    public static void unlink(int implId) {
        if (implId < 0 || implId >= implementations.size()) {
            throw new RuntimeException("Invalid handle: " + implId);
        }
        implementations.set(implId, null);
    }

    /**
     * Like the other forwarding methods, this does no bounds check. An out-of-range handle throws
     * IndexOutOfBoundsException from List.get, and an unlinked handle throws NullPointerException.
     */
    public static void putToClipboard(int implId, String text) {
        implementations.get(implId).putToClipboard(text);
    }

    public static long getSystemUptime(int implId) {
        return implementations.get(implId).getSystemUptime();
    }

    public static void shareString(int implId, String toShare, String chooserTitle) {
        implementations.get(implId).shareString(toShare, chooserTitle);
    }

    public static String getApkPath(int implId) {
        return implementations.get(implId).getApkPath();
    }

    /**
     * Returns nothing directly; the figure arrives later through
     * MemoryUsageListener_onMemoryUsageUpdated with the same pointer pair. A new wrapper is
     * created on every call.
     */
    public static void getMemoryUsageMb(int implId, long pointer, long ctxPointer) {
        implementations.get(implId).getMemoryUsageMb(new NativeMemoryUsageListener(pointer, ctxPointer));
    }

    public static boolean openSystemSettings(int implId) {
        return implementations.get(implId).openSystemSettings();
    }

    public static boolean openNotificationsSettings(int implId) {
        return implementations.get(implId).openNotificationsSettings();
    }

    public static boolean hasPermission(int implId, byte[] permissionBytes) {
        // The incoming bytes must use the null-flag and ordinal layout. A true flag gives a null
        // Permission, which is passed on to the implementation as it is.
        Permission permission = convert_ByteArray_To_Permission(permissionBytes);
        return implementations.get(implId).hasPermission(permission);
    }

    public static void askForPermission(int implId, byte[] permissionBytes, long pointer, long ctxPointer) {
        Permission permission = convert_ByteArray_To_Permission(permissionBytes);
        // The outcome arrives later through PermissionListener_onPermissionGranted or
        // PermissionListener_onPermissionDenied, both carrying the same pointer pair.
        implementations.get(implId).askForPermission(permission, new NativePermissionListener(pointer, ctxPointer));
    }

    public static void showDialog(int implId, String title, String message, String okLabel, String cancelLabel, String neutralLabel, boolean needTextField, long pointer, long ctxPointer) {
        // The label strings and needTextField are passed through unchanged. The chosen button
        // comes back through DialogResultListener_onDialogFinished.
        implementations.get(implId).showDialog(title, message, okLabel, cancelLabel, neutralLabel, needTextField, new NativeDialogResultListener(pointer, ctxPointer));
    }

    public static void generateAndSendDeviceLogs(int implId, String emailAddress, long pointer, long ctxPointer) {
        // Success reports a file name through LogListener_onSuccess, and failure reports an error
        // text through LogListener_onError, both tagged with the given pointer pair.
        implementations.get(implId).generateAndSendDeviceLogs(emailAddress, new NativeLogListener(pointer, ctxPointer));
    }

    /**
     * Strings cross the boundary as they are, so neither callback has an encoding step.
     */
    private static class NativeLogListener implements LogListener {
        private final long pointer;
        private final long ctxPointer;
        NativeLogListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }
        @Override public boolean equals(Object other) {
            return (other instanceof NativeLogListener)
                    && (pointer == ((NativeLogListener) other).pointer)
                    && (ctxPointer == ((NativeLogListener) other).ctxPointer);
        }
        @Override public int hashCode() {
            return Long.valueOf(pointer).hashCode() ^ Long.valueOf(ctxPointer).hashCode();
        }
        @Override public void onSuccess(final String fileName) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    LogListener_onSuccess(pointer, ctxPointer, fileName);
                }
            });
        }
        @Override public void onError(final String error) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    LogListener_onError(pointer, ctxPointer, error);
                }
            });
        }
    }

    public static byte[] getInstallLocation(int implId) {
        // The enum result is returned as bytes. A null location becomes just the true flag, and
        // any other value becomes a false flag followed by its ordinal.
        return convert_InstallLocation_To_ByteArray(implementations.get(implId).getInstallLocation());
    }

    public static boolean wasInstalledFromMarket(int implId) {
        return implementations.get(implId).wasInstalledFromMarket();
    }

    public static void askRateApplication(int implId, long pointer, long ctxPointer) {
        implementations.get(implId).askRateApplication(new NativeRequestRatingListener(pointer, ctxPointer));
    }

    public static void openReviewURL(int implId, String applicationId) {
        implementations.get(implId).openReviewURL(applicationId);
    }

    public static void setQuickAction(int implId, String type, String icon, String title, String subtitle, byte[] userInfoBytes) {
        // userInfoBytes must be in the inherited string-map encoding, the same one that
        // onFetchQuickAction uses for the data it sends back.
        Map<String, String> userInfo = convert_ByteArray_To_StringToStringMap(userInfoBytes);
        implementations.get(implId).setQuickAction(type, icon, title, subtitle, userInfo);
    }

    public static byte[] getActiveQuickActions(int implId) {
        // The array of active action types is encoded with the inherited string-array helper.
        return convert_StringArray_To_ByteArray(implementations.get(implId).getActiveQuickActions());
    }

    public static void removeQuickAction(int implId, String type) {
        implementations.get(implId).removeQuickAction(type);
    }

    public static void removeAllQuickActions(int implId) {
        implementations.get(implId).removeAllQuickActions();
    }

    public static void addQuickActionListener(int implId, long pointer, long ctxPointer) {
        // Adding the same pointer pair twice creates two wrappers that compare equal. Whether that
        // registers one listener or two depends on the implementation.
        implementations.get(implId).addQuickActionListener(new NativeQuickActionListener(pointer, ctxPointer));
    }

    public static void removeQuickActionListener(int implId, long pointer, long ctxPointer) {
        // The fresh wrapper here matches the one that was added only through equals and hashCode,
        // since no wrapper reference is kept on this side.
        implementations.get(implId).removeQuickActionListener(new NativeQuickActionListener(pointer, ctxPointer));
    }

    private static Permission convert_ByteArray_To_Permission(byte[] permissionBytes) {
        // try-with-resources closes the stream on both paths. A truncated array makes
        // DataInputStream throw EOFException, an IOException, which is rethrown unchecked.
        try (DataInputStream stream = new DataInputStream(new ByteArrayInputStream(permissionBytes))) {
            return readPermission(stream);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] convert_DialogResult_To_ByteArray(DialogResult result) {
        // getByteArray() returns what writeDialogResult has written to this fresh stream, which is
        // the flag and, for non-null values, the ordinal.
        MemoryOutputStream stream = new MemoryOutputStream();
        writeDialogResult(result, stream);
        return stream.getByteArray();
    }

    private static byte[] convert_InstallLocation_To_ByteArray(InstallLocation location) {
        MemoryOutputStream stream = new MemoryOutputStream();
        writeInstallLocation(location, stream);
        return stream.getByteArray();
    }

    private static byte[] convert_Permission_To_ByteArray(Permission permission) {
        MemoryOutputStream stream = new MemoryOutputStream();
        writePermission(permission, stream);
        return stream.getByteArray();
    }

    // A leading true flag marks a null value; otherwise the enum ordinal follows.
    private static Permission readPermission(DataInputStream stream) throws IOException {
        if (stream.readBoolean()) {
            return null;
        }
        // Both sides must agree on the order of the enum constants. Example: a false flag followed
        // by int 2 decodes to Permission.values()[2]. An out-of-range ordinal throws
        // ArrayIndexOutOfBoundsException, which the caller does not wrap.
        return Permission.values()[stream.readInt()];
    }

    /**
     * Writes the flag-then-ordinal layout that readPermission reads, so the receiver must read the
     * boolean before the int.
     */
    private static void writeDialogResult(DialogResult result, MemoryOutputStream stream) {
        if (result == null) {
            stream.writeBoolean(true);
        } else {
            stream.writeBoolean(false);
            stream.writeInt(result.ordinal());
        }
    }

    /**
     * Same layout as the other enum writers. Reordering InstallLocation constants changes the
     * numbers that the receiver sees.
     */
    private static void writeInstallLocation(InstallLocation location, MemoryOutputStream stream) {
        if (location == null) {
            stream.writeBoolean(true);
        } else {
            stream.writeBoolean(false);
            stream.writeInt(location.ordinal());
        }
    }

    /**
     * The exact inverse of readPermission, so a value written here and read back there returns the
     * same constant, or null.
     */
    private static void writePermission(Permission permission, MemoryOutputStream stream) {
        if (permission == null) {
            stream.writeBoolean(true);
        } else {
            stream.writeBoolean(false);
            stream.writeInt(permission.ordinal());
        }
    }
}

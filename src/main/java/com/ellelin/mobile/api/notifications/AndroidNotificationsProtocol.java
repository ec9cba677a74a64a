/*
 * Connects callers that hold native pointer pairs to Java NotificationsProtocol implementations. A
 * caller first calls initialize with a Supplier, then link to get an integer handle, and passes
 * that handle to the static methods, which forward to the implementation stored at that index. Any
 * result the implementation reports comes back through a small adapter built from the caller's
 * pointer and ctxPointer. The adapter encodes enum values to bytes and hands the matching native
 * method to RenderingThreadRunner. A handle stays usable until unlink clears its slot, and a later
 * link may hand the same number out again.
 */
package com.ellelin.mobile.api.notifications;

import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class AndroidNotificationsProtocol extends ObjectMapper {

    /**
     * The handle is the index in this list, and null marks a freed slot. The synchronized wrapper
     * makes each single list call atomic; link's indexOf followed by add or set is two calls, so
     * link is synchronized.
     */
    private static List<NotificationsProtocol> implementations = Collections.synchronizedList(new ArrayList<NotificationsProtocol>());
    /**
     * Set by initialize and read on every link, so initialize must run first, or link throws
     * NullPointerException when it calls get on a null field.
     */
    private static Supplier implementationSupplier;

    public static void initialize(final Supplier implementationSupplier) {
        AndroidNotificationsProtocol.implementationSupplier = implementationSupplier;
    }

    /**
     * Reuses the lowest free slot before growing the list. With [A, null, B], indexOf(null) is 1,
     * so slot 1 gets the new instance and 1 is returned. With [A, B], there is no null, so the
     * instance is appended and 2 is returned. If the supplier returns null, the slot still looks
     * free and the next link will overwrite it.
     */
    public static synchronized int link() {
        final int index = implementations.indexOf(null);
        if (index < 0) {
            // Size is read before add, so it equals the index the appended element will occupy.
            final int newIndex = implementations.size();
            implementations.add(implementationSupplier.get());
            return newIndex;
        } else {
            implementations.set(index, implementationSupplier.get());
            return index;
        }
    }

    /**
     * Clears the slot instead of removing it, so every other handle keeps its index. Out-of-range
     * handles throw, while unlinking an already freed handle just stores null again.
     */
    public static void unlink(final int handle) {
        if (handle < 0 || handle >= implementations.size()) {
            throw new RuntimeException("Invalid handle: " + handle);
        }
        implementations.set(handle, null);
    }

    /**
     * Unlike the delegating methods below, this one checks the range first. For an unlinked handle
     * it returns null rather than throwing.
     */
    public static NotificationsProtocol getImplementation(final int handle) {
        if (handle < 0 || handle >= implementations.size()) {
            throw new RuntimeException("Invalid handle: " + handle);
        }
        return implementations.get(handle);
    }

    /**
     * Factory for implementations. link calls get once per new handle, so each handle owns its own
     * instance unless the supplier returns a shared one.
     */
    public interface Supplier {
        NotificationsProtocol get();
    }

    /**
     * Each of these four helpers makes a fresh stream, writes one nullable enum with the matching
     * writer below, and returns the collected bytes for the native callback.
     */
    private static byte[] convert_AuthorizationStatus_To_ByteArray(final AuthorizationStatus value) {
        final MemoryOutputStream stream = new MemoryOutputStream();
        writeAuthorizationStatus(value, stream);
        return stream.getByteArray();
    }

    private static byte[] convert_NotificationPreviewsStatus_To_ByteArray(final NotificationPreviewsStatus value) {
        final MemoryOutputStream stream = new MemoryOutputStream();
        writeNotificationPreviewsStatus(value, stream);
        return stream.getByteArray();
    }

    private static byte[] convert_NotificationStatus_To_ByteArray(final NotificationStatus value) {
        final MemoryOutputStream stream = new MemoryOutputStream();
        writeNotificationStatus(value, stream);
        return stream.getByteArray();
    }

    private static byte[] convert_NotificationsError_To_ByteArray(final NotificationsError value) {
        final MemoryOutputStream stream = new MemoryOutputStream();
        writeNotificationsError(value, stream);
        return stream.getByteArray();
    }

    /**
     * The layout is a null flag first. When the value is present, the flag is false and is
     * followed by the ordinal as an int, so a constant with ordinal 2 writes false then 2. When
     * the value is null, the flag is true and no int follows. Because the ordinal is sent,
     * reordering enum constants changes what the native reader sees.
     */
    private static void writeAuthorizationStatus(final AuthorizationStatus value, final MemoryOutputStream stream) {
        if (value != null) {
            stream.writeBoolean(false);
            stream.writeInt(value.ordinal());
        } else {
            stream.writeBoolean(true);
        }
    }

    /**
     * Same flag-then-ordinal layout as writeAuthorizationStatus, for preview status values.
     */
    private static void writeNotificationPreviewsStatus(final NotificationPreviewsStatus value,
            final MemoryOutputStream stream) {
        if (value != null) {
            stream.writeBoolean(false);
            stream.writeInt(value.ordinal());
        } else {
            stream.writeBoolean(true);
        }
    }

    /**
     * Same flag-then-ordinal layout, for the status values used by the setting handlers.
     */
    private static void writeNotificationStatus(final NotificationStatus value, final MemoryOutputStream stream) {
        if (value != null) {
            stream.writeBoolean(false);
            stream.writeInt(value.ordinal());
        } else {
            stream.writeBoolean(true);
        }
    }

    /**
     * Same flag-then-ordinal layout, for the error values passed to every onFail.
     */
    private static void writeNotificationsError(final NotificationsError value, final MemoryOutputStream stream) {
        if (value != null) {
            stream.writeBoolean(false);
            stream.writeInt(value.ordinal());
        } else {
            stream.writeBoolean(true);
        }
    }

    /**
     * Carries a native pointer pair back into Java callbacks. Equality uses both fields, so two
     * adapters built from the same pair are equal even though they are separate objects. All the
     * adapter classes below follow this pattern.
     */
    private static class NativeAuthorizationStatusCompletionHandler implements AuthorizationStatusCompletionHandler {

        private final long pointer;

        private final long ctxPointer;

        NativeAuthorizationStatusCompletionHandler(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj instanceof NativeAuthorizationStatusCompletionHandler) {
                final NativeAuthorizationStatusCompletionHandler that = (NativeAuthorizationStatusCompletionHandler) obj;
                return this.pointer == that.pointer && this.ctxPointer == that.ctxPointer;
            }
            return false;
        }

        @Override
        public void handleAuthorizationStatus(final AuthorizationStatus status) {
            // The status is encoded on the thread the implementation calls from, so the runnable
            // captures only the byte array. The native call itself goes through
            // RenderingThreadRunner.
            final byte[] statusBytes = convert_AuthorizationStatus_To_ByteArray(status);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AuthorizationStatusCompletionHandler_handleAuthorizationStatus(pointer, ctxPointer, statusBytes);
                }
            });
        }

        @Override
        public int hashCode() {
            // Consistent with equals because it uses the same two fields. XOR means swapped pairs
            // collide, and a pair whose halves are equal hashes to 0.
            return Long.hashCode(this.pointer) ^ Long.hashCode(this.ctxPointer);
        }
    }

    /**
     * Adapter for local registration results, with a failure path carrying an encoded error plus a
     * message and a success path carrying only the pointer pair.
     */
    private static class NativeLocalRegistrationListener implements LocalRegistrationListener {

        private final long pointer;

        private final long ctxPointer;

        NativeLocalRegistrationListener(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj instanceof NativeLocalRegistrationListener) {
                final NativeLocalRegistrationListener that = (NativeLocalRegistrationListener) obj;
                return this.pointer == that.pointer && this.ctxPointer == that.ctxPointer;
            }
            return false;
        }

        @Override
        public void onFail(final NotificationsError error, final String message) {
            // A null error still produces bytes, namely the single true flag, so the native side
            // always receives a non-empty array.
            final byte[] errorBytes = convert_NotificationsError_To_ByteArray(error);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    LocalRegistrationListener_onFail(pointer, ctxPointer, errorBytes, message);
                }
            });
        }

        @Override
        public void onSuccess() {
            // Nothing needs encoding here, so the runnable forwards only the pointer pair.
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    LocalRegistrationListener_onSuccess(pointer, ctxPointer);
                }
            });
        }

        @Override
        public int hashCode() {
            return Long.hashCode(this.pointer) ^ Long.hashCode(this.ctxPointer);
        }
    }

    /**
     * A single adapter type serves the alert, badge, critical-alert and sound getters. The native
     * side can only tell them apart by the pointer pair it supplied.
     */
    private static class NativeSettingCompletionHandler implements SettingCompletionHandler {

        private final long pointer;

        private final long ctxPointer;

        NativeSettingCompletionHandler(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj instanceof NativeSettingCompletionHandler) {
                final NativeSettingCompletionHandler that = (NativeSettingCompletionHandler) obj;
                return this.pointer == that.pointer && this.ctxPointer == that.ctxPointer;
            }
            return false;
        }

        @Override
        public void handleSettingStatus(final NotificationStatus status) {
            // Same encode-then-post order as the authorization handler, using the setting status
            // layout.
            final byte[] statusBytes = convert_NotificationStatus_To_ByteArray(status);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    SettingCompletionHandler_handleSettingStatus(pointer, ctxPointer, statusBytes);
                }
            });
        }

        @Override
        public int hashCode() {
            return Long.hashCode(this.pointer) ^ Long.hashCode(this.ctxPointer);
        }
    }

    /**
     * Adapter for the previews setting, the only getter with its own status enum.
     */
    private static class NativePreviewStatusCompletionHandler implements PreviewStatusCompletionHandler {

        private final long pointer;

        private final long ctxPointer;

        NativePreviewStatusCompletionHandler(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj instanceof NativePreviewStatusCompletionHandler) {
                final NativePreviewStatusCompletionHandler that = (NativePreviewStatusCompletionHandler) obj;
                return this.pointer == that.pointer && this.ctxPointer == that.ctxPointer;
            }
            return false;
        }

        @Override
        public void handlePreviewStatus(final NotificationPreviewsStatus status) {
            final byte[] statusBytes = convert_NotificationPreviewsStatus_To_ByteArray(status);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    PreviewStatusCompletionHandler_handlePreviewStatus(pointer, ctxPointer, statusBytes);
                }
            });
        }

        @Override
        public int hashCode() {
            return Long.hashCode(this.pointer) ^ Long.hashCode(this.ctxPointer);
        }
    }

    /**
     * Adapter for app-start notifications. Its equality by pointer pair is what lets
     * removeNotificationAppStartListener identify a listener even though it constructs a new
     * instance.
     */
    private static class NativeNotificationAppStartListener implements NotificationAppStartListener {

        private final long pointer;

        private final long ctxPointer;

        NativeNotificationAppStartListener(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj instanceof NativeNotificationAppStartListener) {
                final NativeNotificationAppStartListener that = (NativeNotificationAppStartListener) obj;
                return this.pointer == that.pointer && this.ctxPointer == that.ctxPointer;
            }
            return false;
        }

        @Override
        public void onStartFromNotification(final byte[] notificationData) {
            // The notification bytes are passed through unchanged, with no encoding step and no
            // copy made here.
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    NotificationAppStartListener_onStartFromNotification(pointer, ctxPointer, notificationData);
                }
            });
        }

        @Override
        public int hashCode() {
            return Long.hashCode(this.pointer) ^ Long.hashCode(this.ctxPointer);
        }
    }

    /**
     * Adapter for the user-info query, which only has a success path.
     */
    private static class NativeNotificationUserInfoListener implements NotificationUserInfoListener {

        private final long pointer;

        private final long ctxPointer;

        NativeNotificationUserInfoListener(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj instanceof NativeNotificationUserInfoListener) {
                final NativeNotificationUserInfoListener that = (NativeNotificationUserInfoListener) obj;
                return this.pointer == that.pointer && this.ctxPointer == that.ctxPointer;
            }
            return false;
        }

        @Override
        public void onSuccess(final Map<String, String> value) {
            // The map is encoded with the string-map converter ObjectMapper provides, before the
            // runnable is posted.
            final byte[] userInfoBytes = convert_StringToStringMap_To_ByteArray(value);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    NotificationUserInfoListener_onSuccess(pointer, ctxPointer, userInfoBytes);
                }
            });
        }

        @Override
        public int hashCode() {
            return Long.hashCode(this.pointer) ^ Long.hashCode(this.ctxPointer);
        }
    }

    /**
     * Adapter for remote registration. The token string on success and the message string on
     * failure cross to native as they are, without byte encoding.
     */
    private static class NativeRemoteRegistrationListener implements RemoteRegistrationListener {

        private final long pointer;

        private final long ctxPointer;

        NativeRemoteRegistrationListener(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj instanceof NativeRemoteRegistrationListener) {
                final NativeRemoteRegistrationListener that = (NativeRemoteRegistrationListener) obj;
                return this.pointer == that.pointer && this.ctxPointer == that.ctxPointer;
            }
            return false;
        }

        @Override
        public void onFail(final NotificationsError error, final String message) {
            // The error is encoded exactly as in the local registration failure path, so both
            // native onFail entry points receive the same layout.
            final byte[] errorBytes = convert_NotificationsError_To_ByteArray(error);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    RemoteRegistrationListener_onFail(pointer, ctxPointer, errorBytes, message);
                }
            });
        }

        @Override
        public void onSuccess(final String token) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    RemoteRegistrationListener_onSuccess(pointer, ctxPointer, token);
                }
            });
        }

        @Override
        public int hashCode() {
            return Long.hashCode(this.pointer) ^ Long.hashCode(this.ctxPointer);
        }
    }

    /**
     * Adapter for scheduling results. Success reports an int uid, and failure follows the shared
     * error-plus-message path.
     */
    private static class NativeScheduleListener implements ScheduleListener {

        private final long pointer;

        private final long ctxPointer;

        NativeScheduleListener(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj instanceof NativeScheduleListener) {
                final NativeScheduleListener that = (NativeScheduleListener) obj;
                return this.pointer == that.pointer && this.ctxPointer == that.ctxPointer;
            }
            return false;
        }

        @Override
        public void onFail(final NotificationsError error, final String message) {
            final byte[] errorBytes = convert_NotificationsError_To_ByteArray(error);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    ScheduleListener_onFail(pointer, ctxPointer, errorBytes, message);
                }
            });
        }

        @Override
        public void onSuccess(final int uid) {
            // The uid is a primitive captured by the runnable, so no conversion is needed.
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    ScheduleListener_onSuccess(pointer, ctxPointer, uid);
                }
            });
        }

        @Override
        public int hashCode() {
            return Long.hashCode(this.pointer) ^ Long.hashCode(this.ctxPointer);
        }
    }

    /**
     * Like the other delegating methods, this calls implementations.get without
     * getImplementation's range check. A handle outside the list therefore throws
     * IndexOutOfBoundsException, and an unlinked handle throws NullPointerException on the null
     * element.
     */
    public static void cancelAllLocalNotifications(final int handle) {
        implementations.get(handle).cancelAllLocalNotifications();
    }

    /**
     * Returns whatever boolean the implementation reports for that id.
     */
    public static boolean cancelLocalNotification(final int handle, final int id) {
        return implementations.get(handle).cancelLocalNotification(id);
    }

    /**
     * The icon, message, time and title getters all pass the id straight through and return the
     * implementation's value as is.
     */
    public static String getLocalNotificationIcon(final int handle, final int id) {
        return implementations.get(handle).getLocalNotificationIcon(id);
    }

    public static String getLocalNotificationMessage(final int handle, final int id) {
        return implementations.get(handle).getLocalNotificationMessage(id);
    }

    public static long getLocalNotificationTime(final int handle, final int id) {
        return implementations.get(handle).getLocalNotificationTime(id);
    }

    public static String getLocalNotificationTitle(final int handle, final int id) {
        return implementations.get(handle).getLocalNotificationTitle(id);
    }

    /**
     * There is no return value. The map arrives later through the adapter and reaches
     * NotificationUserInfoListener_onSuccess with the same pointer pair given here.
     */
    public static void getLocalNotificationUserInfo(final int handle, final int id, final long pointer,
            final long ctxPointer) {
        final NativeNotificationUserInfoListener listener = new NativeNotificationUserInfoListener(pointer,
                ctxPointer);
        implementations.get(handle).getLocalNotificationUserInfo(id, listener);
    }

    /**
     * The implementation's int array is serialized with ObjectMapper's int-array converter before
     * crossing back.
     */
    public static byte[] getLocalNotifications(final int handle) {
        return ObjectMapper.convert_IntArray_To_ByteArray(implementations.get(handle).getLocalNotifications());
    }

    /**
     * Each call builds a new handler, so concurrent queries with different pointer pairs each get
     * their own callback.
     */
    public static void getNotificationAlertSetting(final int handle, final long pointer, final long ctxPointer) {
        final NativeSettingCompletionHandler completionHandler = new NativeSettingCompletionHandler(pointer, ctxPointer);
        implementations.get(handle).getNotificationAlertSetting(completionHandler);
    }

    /**
     * Authorization status is delivered as a nullable ordinal through
     * AuthorizationStatusCompletionHandler_handleAuthorizationStatus.
     */
    public static void getNotificationAuthorizationStatus(final int handle, final long pointer, final long ctxPointer) {
        final NativeAuthorizationStatusCompletionHandler completionHandler = new NativeAuthorizationStatusCompletionHandler(
                pointer, ctxPointer);
        implementations.get(handle).getNotificationAuthorizationStatus(completionHandler);
    }

    public static void getNotificationBadgeSetting(final int handle, final long pointer, final long ctxPointer) {
        final NativeSettingCompletionHandler completionHandler = new NativeSettingCompletionHandler(pointer, ctxPointer);
        implementations.get(handle).getNotificationBadgeSetting(completionHandler);
    }

    public static void getNotificationCriticalAlertSetting(final int handle, final long pointer,
            final long ctxPointer) {
        final NativeSettingCompletionHandler completionHandler = new NativeSettingCompletionHandler(pointer, ctxPointer);
        implementations.get(handle).getNotificationCriticalAlertSetting(completionHandler);
    }

    /**
     * Uses the previews adapter, so the result is written with the previews status layout rather
     * than the setting status layout.
     */
    public static void getNotificationPreviewsSetting(final int handle, final long pointer, final long ctxPointer) {
        final NativePreviewStatusCompletionHandler completionHandler = new NativePreviewStatusCompletionHandler(pointer,
                ctxPointer);
        implementations.get(handle).getNotificationPreviewsSetting(completionHandler);
    }

    public static void getNotificationSoundSetting(final int handle, final long pointer, final long ctxPointer) {
        final NativeSettingCompletionHandler completionHandler = new NativeSettingCompletionHandler(pointer, ctxPointer);
        implementations.get(handle).getNotificationSoundSetting(completionHandler);
    }

    /**
     * Passes the flag straight to the implementation, with no callback.
     */
    public static void muteReceiver(final int handle, final boolean needMute) {
        implementations.get(handle).muteReceiver(needMute);
    }

    /**
     * Local and remote registration report back only through their listeners, and each listener is
     * bound to the pointer pair passed here.
     */
    public static void registerLocalNotifications(final int handle, final long pointer, final long ctxPointer) {
        final NativeLocalRegistrationListener listener = new NativeLocalRegistrationListener(pointer, ctxPointer);
        implementations.get(handle).registerLocalNotifications(listener);
    }

    public static void registerRemoteNotification(final int handle, final long pointer, final long ctxPointer) {
        final NativeRemoteRegistrationListener listener = new NativeRemoteRegistrationListener(pointer, ctxPointer);
        implementations.get(handle).registerRemoteNotification(listener);
    }

    /**
     * A new adapter is built from the pair instead of reusing the object passed to
     * setNotificationAppStartListener. Matching therefore depends on the adapter's pointer-pair
     * equality.
     */
    public static void removeNotificationAppStartListener(final int handle, final long pointer,
            final long ctxPointer) {
        final NativeNotificationAppStartListener listener = new NativeNotificationAppStartListener(pointer, ctxPointer);
        implementations.get(handle).removeNotificationAppStartListener(listener);
    }

    /**
     * The field-based overload takes id, time, title, message and icon directly. The overload
     * below takes the same request as encoded bytes.
     */
    public static void scheduleLocalNotification(final int handle, final int id, final long time, final String title,
            final String message, final String icon, final long pointer, final long ctxPointer) {
        final NativeScheduleListener listener = new NativeScheduleListener(pointer, ctxPointer);
        implementations.get(handle).scheduleLocalNotification(id, time, title, message, icon, listener);
    }

    public static void scheduleLocalNotification(final int handle, final byte[] dataBytes, final long pointer,
            final long ctxPointer) {
        // The bytes are decoded into a string map with ObjectMapper's converter before the
        // listener is created.
        final Map<String, String> data = convert_ByteArray_To_StringToStringMap(dataBytes);
        final NativeScheduleListener listener = new NativeScheduleListener(pointer, ctxPointer);
        implementations.get(handle).scheduleLocalNotification(data, listener);
    }

    /**
     * Registers an adapter that the remove method above can later match by the same pointer pair.
     */
    public static void setNotificationAppStartListener(final int handle, final long pointer, final long ctxPointer) {
        final NativeNotificationAppStartListener listener = new NativeNotificationAppStartListener(pointer, ctxPointer);
        implementations.get(handle).setNotificationAppStartListener(listener);
    }

    /**
     * Native entry points for the adapters. Each one receives back the pointer pair its adapter
     * was built with, plus the encoded result, and is invoked only from inside a runnable handed
     * to RenderingThreadRunner.
     */
    public static native void AuthorizationStatusCompletionHandler_handleAuthorizationStatus(final long pointer,
            final long ctxPointer, final byte[] statusBytes);

    public static native void LocalRegistrationListener_onFail(final long pointer, final long ctxPointer,
            final byte[] errorBytes, final String message);

    /**
     * Has no payload beyond the pointer pair, matching LocalRegistrationListener.onSuccess.
     */
    public static native void LocalRegistrationListener_onSuccess(final long pointer, final long ctxPointer);

    public static native void PreviewStatusCompletionHandler_handlePreviewStatus(final long pointer,
            final long ctxPointer, final byte[] statusBytes);

    /**
     * Receives the notification bytes exactly as the implementation supplied them.
     */
    public static native void NotificationAppStartListener_onStartFromNotification(final long pointer,
            final long ctxPointer, final byte[] notificationData);

    /**
     * Receives the string map encoded by convert_StringToStringMap_To_ByteArray.
     */
    public static native void NotificationUserInfoListener_onSuccess(final long pointer, final long ctxPointer,
            final byte[] userInfoBytes);

    /**
     * Shares the error-bytes-plus-message shape of the local registration and schedule failures.
     */
    public static native void RemoteRegistrationListener_onFail(final long pointer, final long ctxPointer,
            final byte[] errorBytes, final String message);

    public static native void RemoteRegistrationListener_onSuccess(final long pointer, final long ctxPointer,
            final String token);

    /**
     * Receives status bytes for any of the four setting getters.
     */
    public static native void SettingCompletionHandler_handleSettingStatus(final long pointer, final long ctxPointer,
            final byte[] statusBytes);

    public static native void ScheduleListener_onFail(final long pointer, final long ctxPointer,
            final byte[] errorBytes, final String message);

    /**
     * Receives the uid reported by the implementation as a plain int.
     */
    public static native void ScheduleListener_onSuccess(final long pointer, final long ctxPointer, final int uid);
}

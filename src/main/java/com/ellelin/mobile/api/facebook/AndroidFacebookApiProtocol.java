/*
 * Bridges native callers to Java FacebookApiProtocol implementations through integer handles.
 * initialize stores a factory, link asks it for an implementation and returns the slot index as
 * the handle, and unlink clears that slot. Every other static entry point looks up the handle and
 * forwards its arguments, decoding byte-array parameters and encoding structured results with
 * ObjectMapper helpers. Listener arguments arrive as a pointer/ctxPointer pair and are wrapped in
 * small Native*Listener classes. Those classes send each callback back to the matching native
 * method through RenderingThreadRunner.
 */
package com.ellelin.mobile.api.facebook;

import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * All state is static, so every handle shares one registry and one supplier for the whole process.
 */
public final class AndroidFacebookApiProtocol extends ObjectMapper {
    /**
     * Factory used by link for each new handle; it stays null until initialize has been called.
     */
    private static Supplier implementationSupplier;
    /**
     * Slot list indexed by handle. A null entry is a freed slot that link may reuse. Wrapping it
     * in synchronizedList makes each single call atomic, but not a sequence of calls, so link is
     * synchronized.
     */
    private static List<FacebookApiProtocol> implementations = Collections.synchronizedList(new ArrayList<FacebookApiProtocol>());

    /**
     * Unlike the forwarding methods, this rejects out-of-range handles with a RuntimeException
     * whose message carries the id. A freed slot is in range, so for it this returns null.
     */
    public static FacebookApiProtocol getImplementation(int id) {
        if ((id < 0) || (id >= implementations.size()))
            throw new RuntimeException("Invalid handle: " + id);
        return implementations.get(id);
    }

    /**
     * Serializes the result of getPluginInfo into a fresh MemoryOutputStream and returns its
     * bytes, so native code receives the whole record as one array.
     */
    private static byte[] convert_FacebookPluginInfo_To_ByteArray(FacebookPluginInfo value) {
        MemoryOutputStream stream = new MemoryOutputStream();
        writeFacebookPluginInfo(value, stream);
        return stream.getByteArray();
    }

    /**
     * Wire layout: a boolean null marker, then, only when the value is present, the SDK version
     * string written by ObjectMapper.writeString. A reader must check the marker first, because a
     * null value produces nothing after it.
     */
    private static void writeFacebookPluginInfo(FacebookPluginInfo value, MemoryOutputStream output) {
        // The marker is true for null, so for null input the whole output is a single boolean.
        if (value == null) {
            output.writeBoolean(true);
        } else {
            output.writeBoolean(false);
            writeString(value.getSdkVersion(), output);
        }
    }

    /**
     * Must run before the first link; link calls the supplier without a null check.
     */
    public static void initialize(Supplier implementationSupplier) {
        AndroidFacebookApiProtocol.implementationSupplier = implementationSupplier;
    }

    /**
     * Returns the lowest freed slot if one exists, otherwise appends. For example, with slots [A,
     * null, C] the handle is 1 and slot 1 is refilled; with [A, B] the new implementation goes at
     * index 2 and 2 is returned.
     */
    public static synchronized int link() {
        // indexOf(null) finds the first freed slot, so handles are recycled before the list grows.
        int id = implementations.indexOf(null);
        if (id < 0) {
            id = implementations.size();
            implementations.add(implementationSupplier.get());
        } else {
            implementations.set(id, implementationSupplier.get());
        }
        return id;
    }

    /**
     * Clears the slot rather than removing it, so the indexes of the other live handles never
     * shift. A later link may hand this same id to a new implementation.
     */
    public static void unlink(int id) {
        if ((id < 0) || (id >= implementations.size()))
            throw new RuntimeException("Invalid handle: " + id);
        implementations.set(id, null);
    }

    /**
     * The wrapper is built fresh on every call. Removal works only because the wrapper's equals
     * matches on the pointer pair.
     */
    public static void addDeepLinkListener(int id, long pointer, long ctxPointer) {
        FacebookApiProtocol implementation = implementations.get(id);
        NativeDeepLinkListener listener = new NativeDeepLinkListener(pointer, ctxPointer);
        implementation.addDeepLinkListener(listener);
    }

    public static void addListener(int id, long pointer, long ctxPointer) {
        FacebookApiProtocol implementation = implementations.get(id);
        NativeProfileListener listener = new NativeProfileListener(pointer, ctxPointer);
        implementation.addListener(listener);
    }

    public static boolean canVisitFacebook(int id, String pageId, String pageName) {
        FacebookApiProtocol implementation = implementations.get(id);
        return implementation.canVisitFacebook(pageId, pageName);
    }

    public static void clearUserData(int id) {
        FacebookApiProtocol implementation = implementations.get(id);
        implementation.clearUserData();
    }

    /**
     * bytes is a map that native code serialized; convert_ByteArray_To_StringToStringMap rebuilds
     * it before the call is forwarded.
     */
    public static void emitStatisticsEvent(int id, String name, byte[] bytes) {
        FacebookApiProtocol implementation = implementations.get(id);
        Map<String, String> params = convert_ByteArray_To_StringToStringMap(bytes);
        implementation.emitStatisticsEvent(name, params);
    }

    public static void enableDebugLogging(int id) {
        FacebookApiProtocol implementation = implementations.get(id);
        implementation.enableDebugLogging();
    }

    public static String getAccessToken(int id) {
        FacebookApiProtocol implementation = implementations.get(id);
        return implementation.getAccessToken();
    }

    public static String getFirstName(int id) {
        FacebookApiProtocol implementation = implementations.get(id);
        return implementation.getFirstName();
    }

    public static String getId(int id) {
        FacebookApiProtocol implementation = implementations.get(id);
        return implementation.getId();
    }

    public static String getLastName(int id) {
        FacebookApiProtocol implementation = implementations.get(id);
        return implementation.getLastName();
    }

    /**
     * The implementation's FacebookPluginInfo, possibly null, comes back as the null-marker
     * encoding from writeFacebookPluginInfo.
     */
    public static byte[] getPluginInfo(int id) {
        FacebookApiProtocol implementation = implementations.get(id);
        return convert_FacebookPluginInfo_To_ByteArray(implementation.getPluginInfo());
    }

    /**
     * The picture bytes are returned exactly as the implementation produced them, with no
     * ObjectMapper encoding.
     */
    public static byte[] getProfilePicture(int id) {
        FacebookApiProtocol implementation = implementations.get(id);
        return implementation.getProfilePicture();
    }

    public static String getUserData(int id) {
        FacebookApiProtocol implementation = implementations.get(id);
        return implementation.getUserData();
    }

    public static boolean isLoggedIn(int id) {
        FacebookApiProtocol implementation = implementations.get(id);
        return implementation.isLoggedIn();
    }

    public static void logout(int id) {
        FacebookApiProtocol implementation = implementations.get(id);
        implementation.logout();
    }

    /**
     * Builds a new wrapper from the same pair as addDeepLinkListener. It equals the registered
     * wrapper only when both pointer and ctxPointer match.
     */
    public static void removeDeepLinkListener(int id, long pointer, long ctxPointer) {
        FacebookApiProtocol implementation = implementations.get(id);
        NativeDeepLinkListener listener = new NativeDeepLinkListener(pointer, ctxPointer);
        implementation.removeDeepLinkListener(listener);
    }

    public static void removeListener(int id, long pointer, long ctxPointer) {
        FacebookApiProtocol implementation = implementations.get(id);
        NativeProfileListener listener = new NativeProfileListener(pointer, ctxPointer);
        implementation.removeListener(listener);
    }

    public static void sdkInit(int id) {
        FacebookApiProtocol implementation = implementations.get(id);
        implementation.sdkInit();
    }

    /**
     * This overload reports the outcome through a NativeInitListener; the one-argument sdkInit
     * passes no listener.
     */
    public static void sdkInit(int id, long pointer, long ctxPointer) {
        FacebookApiProtocol implementation = implementations.get(id);
        NativeInitListener listener = new NativeInitListener(pointer, ctxPointer);
        implementation.sdkInit(listener);
    }

    public static void setAdvertiserIdCollectionEnabled(int id, boolean enable) {
        FacebookApiProtocol implementation = implementations.get(id);
        implementation.setAdvertiserIdCollectionEnabled(enable);
    }

    public static void setAdvertiserTrackingEnabled(int id, boolean enable) {
        FacebookApiProtocol implementation = implementations.get(id);
        implementation.setAdvertiserTrackingEnabled(enable);
    }

    public static void setAutoInitEnabled(int id, boolean enable) {
        FacebookApiProtocol implementation = implementations.get(id);
        implementation.setAutoInitEnabled(enable);
    }

    public static void setAutoLogAppEventsEnabled(int id, boolean enable) {
        FacebookApiProtocol implementation = implementations.get(id);
        implementation.setAutoLogAppEventsEnabled(enable);
    }

    /**
     * valueBytes is decoded into a String array. country and state are passed through unchanged as
     * ints.
     */
    public static void setDataProcessingOptions(int id, byte[] valueBytes, int country, int state) {
        FacebookApiProtocol implementation = implementations.get(id);
        String[] modeArray = convert_ByteArray_To_StringArray(valueBytes);
        implementation.setDataProcessingOptions(modeArray, country, state);
    }

    /**
     * The ten user fields are forwarded positionally, so both sides must keep the same argument
     * order.
     */
    public static void setUserData(int id, String email, String firstName, String lastName, String phone, String dateOfBirth, String gender, String city, String state, String zip, String country) {
        FacebookApiProtocol implementation = implementations.get(id);
        implementation.setUserData(email, firstName, lastName, phone, dateOfBirth, gender, city, state, zip, country);
    }

    public static void visitFacebook(int id, String pageId, String pageName) {
        FacebookApiProtocol implementation = implementations.get(id);
        implementation.visitFacebook(pageId, pageName);
    }

    /**
     * The login result comes back later through NativeLoginListener, which calls
     * LoginListener_onSuccess or LoginListener_onFail with this same pointer pair.
     */
    public static void login(int id, long loginPointer, long ctxPointer) {
        FacebookApiProtocol implementation = implementations.get(id);
        NativeLoginListener listener = new NativeLoginListener(loginPointer, ctxPointer);
        implementation.login(listener);
    }

    /**
     * Native entry points for the listener wrappers below. Each takes the pointer/ctxPointer pair
     * first, so the native side can find the callback it registered. Map arguments come as bytes
     * produced by convert_StringToStringMap_To_ByteArray.
     */
    public static native void DeepLinkListener_onFetchDeepLink(long pointer, long ctxPointer, String scheme, String host, String path, byte[] queryParams);

    public static native void DeepLinkListener_onFetchDeferredDeepLink(long pointer, long ctxPointer, String scheme, String host, String path, byte[] queryParams);

    public static native void InitListener_onError(long pointer, long ctxPointer, String error, String message);

    public static native void InitListener_onSuccess(long pointer, long ctxPointer);

    public static native void LoginListener_onFail(long pointer, long ctxPointer);

    public static native void LoginListener_onSuccess(long pointer, long ctxPointer, String token);

    public static native void ProfileListener_onChanged(long pointer, long ctxPointer);

    /**
     * Holds only the native pointer pair; it keeps no reference to the implementation or the
     * handle.
     */
    private static class NativeLoginListener implements LoginListener {
        private final long ctxPointer;
        private final long pointer;

        NativeLoginListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        /**
         * Value equality on both pointers, so two wrappers built from the same native pair are
         * treated as the same listener.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof NativeLoginListener))
                return false;
            NativeLoginListener other = (NativeLoginListener) obj;
            return (pointer == other.pointer) && (ctxPointer == other.ctxPointer);
        }

        @Override
        public int hashCode() {
            // XOR of the two Long hashes, consistent with equals since both fields take part. Note
            // that a pair whose two values are equal always hashes to 0.
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onFail() {
            // Each callback builds a new RenderingThreadRunner and hands it a Runnable, so the
            // native call runs wherever that runner dispatches it, not directly in the calling
            // thread.
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidFacebookApiProtocol.LoginListener_onFail(pointer, ctxPointer);
                }
            });
        }

        @Override
        public void onSuccess(String token) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidFacebookApiProtocol.LoginListener_onSuccess(pointer, ctxPointer, token);
                }
            });
        }
    }

    /**
     * Same pointer-pair wrapper as NativeLoginListener. onError forwards the two strings
     * unchanged.
     */
    private static class NativeInitListener implements InitListener {
        private final long ctxPointer;
        private final long pointer;

        NativeInitListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof NativeInitListener))
                return false;
            NativeInitListener other = (NativeInitListener) obj;
            return (pointer == other.pointer) && (ctxPointer == other.ctxPointer);
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onError(String err, String msg) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidFacebookApiProtocol.InitListener_onError(pointer, ctxPointer, err, msg);
                }
            });
        }

        @Override
        public void onSuccess() {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidFacebookApiProtocol.InitListener_onSuccess(pointer, ctxPointer);
                }
            });
        }
    }

    /**
     * Wrapper for profile changes. It carries no data, only the pair identifying the native
     * callback.
     */
    private static class NativeProfileListener implements ProfileListener {
        private final long ctxPointer;
        private final long pointer;

        NativeProfileListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof NativeProfileListener))
                return false;
            NativeProfileListener other = (NativeProfileListener) obj;
            return (pointer == other.pointer) && (ctxPointer == other.ctxPointer);
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onChanged() {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidFacebookApiProtocol.ProfileListener_onChanged(pointer, ctxPointer);
                }
            });
        }
    }

    /**
     * Deep-link wrapper shared by immediate and deferred links; the two callbacks differ only in
     * which native method they reach.
     */
    private static class NativeDeepLinkListener implements DeepLinkListener {
        private final long ctxPointer;
        private final long pointer;

        NativeDeepLinkListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof NativeDeepLinkListener))
                return false;
            NativeDeepLinkListener other = (NativeDeepLinkListener) obj;
            return (pointer == other.pointer) && (ctxPointer == other.ctxPointer);
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onFetchDeepLink(final String scheme, final String host, final String path, Map<String, String> queryParams) {
            // The query map is encoded at once, in the calling thread, so the queued Runnable
            // captures only the byte array and three strings, not the map.
            final byte[] valueBytes = convert_StringToStringMap_To_ByteArray(queryParams);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidFacebookApiProtocol.DeepLinkListener_onFetchDeepLink(pointer, ctxPointer, scheme, host, path, valueBytes);
                }
            });
        }

        @Override
        public void onFetchDeferredDeepLink(final String scheme, final String host, final String path, Map<String, String> queryParams) {
            final byte[] valueBytes = convert_StringToStringMap_To_ByteArray(queryParams);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidFacebookApiProtocol.DeepLinkListener_onFetchDeferredDeepLink(pointer, ctxPointer, scheme, host, path, valueBytes);
                }
            });
        }
    }

    /**
     * Factory interface passed to initialize. get is called once per link and must return the
     * implementation stored in the new slot.
     */
    public interface Supplier {
        FacebookApiProtocol get();
    }
}

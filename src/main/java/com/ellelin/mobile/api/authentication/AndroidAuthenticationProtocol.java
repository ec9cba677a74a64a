/*
 * Bridges native code to Java implementations of AuthenticationProtocol, which are kept in a
 * shared static list and addressed by integer handles. Native code first installs a Supplier
 * through initialize(Supplier), then calls link to get a handle, and passes that handle to each
 * controller call. Enum arguments arrive as encoded byte arrays and are decoded before the call.
 * Each call wraps the caller's pair of long values in a listener. When the implementation answers,
 * the listener encodes any result into bytes and posts a call back into native code through a
 * RenderingThreadRunner.
 */
package com.ellelin.mobile.api.authentication;

import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AndroidAuthenticationProtocol extends ObjectMapper {
    /**
     * Slot list indexed by handle; a null entry is a free slot that link reuses. The list is
     * shared by every static method, and each single list call is synchronized.
     */
    private static List<AuthenticationProtocol> implementations = Collections.synchronizedList(new ArrayList<AuthenticationProtocol>());
    /**
     * Creates a new implementation for each link call; it stays null until initialize(Supplier)
     * runs.
     */
    private static Supplier implementationSupplier;

    // marshallers
    private static void writeAuthenticationTypes(AuthenticationTypes value, MemoryOutputStream stream) {
        if (value == null) {
            stream.writeBoolean(true);
            return;
        } else {
            stream.writeBoolean(false);
        }
        stream.writeInt(value.ordinal());
    }

    private static void writeAuthError(AuthError value, MemoryOutputStream stream) {
        if (value == null) {
            stream.writeBoolean(true);
            return;
        } else {
            stream.writeBoolean(false);
        }
        stream.writeInt(value.ordinal());
    }

    private static void writeCredentialState(CredentialState value, MemoryOutputStream stream) {
        if (value == null) {
            stream.writeBoolean(true);
            return;
        } else {
            stream.writeBoolean(false);
        }
        stream.writeInt(value.ordinal());
    }

    /**
     * The thirteen strings are written in a fixed order with no tags, so whoever decodes the bytes
     * must read them in exactly this order; adding or moving a field changes the layout on both
     * sides.
     */
    private static void writeUserInfo(UserInfo value, MemoryOutputStream stream) {
        if (value == null) {
            stream.writeBoolean(true);
            return;
        } else {
            stream.writeBoolean(false);
        }
        writeString(value.getUserID(), stream);
        writeString(value.getEmail(), stream);
        writeString(value.getName(), stream);
        writeString(value.getGivenName(), stream);
        writeString(value.getFamilyName(), stream);
        writeString(value.getPhotoUrl(), stream);
        writeString(value.getNamePrefix(), stream);
        writeString(value.getNameSuffix(), stream);
        writeString(value.getMiddleName(), stream);
        writeString(value.getNickname(), stream);
        writeString(value.getAuthorizationCode(), stream);
        writeString(value.getIdentityToken(), stream);
        writeString(value.getRealUserStatusString(), stream);
    }

    /**
     * Writes the null flag, then the count, then each element with its own null flag. The list
     * [GOOGLE, null] becomes false, 2, false, 1, true.
     */
    private static void writeListOfAuthenticationTypes(List<AuthenticationTypes> elements, MemoryOutputStream stream) {
        if (elements == null) {
            stream.writeBoolean(true);
            return;
        } else {
            stream.writeBoolean(false);
        }
        int count = elements.size();
        stream.writeInt(count);
        for (int i = 0; i < count; ++i) {
            AuthenticationTypes element = elements.get(i);
            writeAuthenticationTypes(element, stream);
        }
    }

    // converters
    private static AuthenticationTypes convert_ByteArray_To_AuthenticationTypes(byte[] bytes) {
        // Reads with DataInputStream in the same flag-then-int layout that
        // writeAuthenticationTypes uses. A truncated array makes readBoolean or readInt throw
        // EOFException, which is rethrown unchecked because callers declare no checked exceptions.
        try (DataInputStream input = new DataInputStream(new ByteArrayInputStream(bytes))) {
            return readAuthenticationTypes(input);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Each converter writes into a fresh MemoryOutputStream, so the returned array holds only this
     * one value.
     */
    private static byte[] convert_AuthError_To_ByteArray(AuthError object) {
        MemoryOutputStream stream = new MemoryOutputStream();
        writeAuthError(object, stream);
        return stream.getByteArray();
    }

    private static byte[] convert_UserInfo_To_ByteArray(UserInfo object) {
        MemoryOutputStream stream = new MemoryOutputStream();
        writeUserInfo(object, stream);
        return stream.getByteArray();
    }

    private static byte[] convert_CredentialState_To_ByteArray(CredentialState object) {
        MemoryOutputStream stream = new MemoryOutputStream();
        writeCredentialState(object, stream);
        return stream.getByteArray();
    }

    private static byte[] convert_ListOfAuthenticationTypes_To_ByteArray(List<AuthenticationTypes> array) {
        MemoryOutputStream stream = new MemoryOutputStream();
        writeListOfAuthenticationTypes(array, stream);
        return stream.getByteArray();
    }

    // unmarshallers
    private static AuthenticationTypes readAuthenticationTypes(DataInputStream input) throws IOException {
        // A true flag means null, so no index follows it.
        if (input.readBoolean()) {
            return null;
        }
        int idx = input.readInt();
        // The index is an ordinal, so the enum's constant order must match on both sides; an index
        // outside values() throws ArrayIndexOutOfBoundsException.
        return AuthenticationTypes.values()[idx];
    }

    // listener wrappers
    private static class NativeOperationListener implements OperationListener {
        /**
         * The two longs are opaque to Java; they are only stored and handed back unchanged to the
         * matching native callback.
         */
        NativeOperationListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        /**
         * Two wrappers holding the same pair of longs compare equal, so an implementation that
         * stores listeners in sets or maps treats them as one listener.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof NativeOperationListener)) {
                return false;
            }

            NativeOperationListener otherObj = (NativeOperationListener) o;
            return pointer == otherObj.pointer && ctxPointer == otherObj.ctxPointer;
        }

        @Override
        public int hashCode() {
            // Combines both longs so that objects equal under equals always get the same hash.
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onSuccess() {
            // The native callback is not called on the thread that reports success; it is posted
            // through a RenderingThreadRunner instead.
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidAuthenticationProtocol.OperationListener_onSuccess(pointer, ctxPointer);
                }
            });

        }

        @Override
        public void onFail(String errorMessage, AuthError error) {
            // The error is encoded on the reporting thread before posting, so only the finished
            // byte array and the message string are captured by the Runnable.
            final byte[] errorBytes = AndroidAuthenticationProtocol.convert_AuthError_To_ByteArray(error);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidAuthenticationProtocol.OperationListener_onFail(pointer, ctxPointer, errorMessage, errorBytes);
                }
            });

        }

        private final long pointer;
        private final long ctxPointer;
    }

    /**
     * Reports initialization completion to native code; it carries no payload.
     */
    private static class NativeAuthInitializationListener implements AuthInitializationListener {
        NativeAuthInitializationListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof NativeAuthInitializationListener)) {
                return false;
            }

            NativeAuthInitializationListener otherObj = (NativeAuthInitializationListener) o;
            return pointer == otherObj.pointer && ctxPointer == otherObj.ctxPointer;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onInitialized() {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidAuthenticationProtocol.AuthInitializationListener_onInitialized(pointer, ctxPointer);
                }
            });

        }

        private final long pointer;
        private final long ctxPointer;
    }

    /**
     * Forwards a yes/no availability answer; the boolean is passed as is, with no byte encoding.
     */
    private static class NativeSignInAvailabilityListener implements SignInAvailabilityListener {
        NativeSignInAvailabilityListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof NativeSignInAvailabilityListener)) {
                return false;
            }

            NativeSignInAvailabilityListener otherObj = (NativeSignInAvailabilityListener) o;
            return pointer == otherObj.pointer && ctxPointer == otherObj.ctxPointer;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onComplete(final boolean isAvailable) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidAuthenticationProtocol.SignInAvailabilityListener_onComplete(pointer, ctxPointer, isAvailable);
                }
            });

        }

        private final long pointer;
        private final long ctxPointer;
    }

    /**
     * Used for both signInWith and getUserInfo, so native code gets user data through the same two
     * callbacks in both cases.
     */
    private static class NativeSignInWithListener implements SignInWithListener {
        NativeSignInWithListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof NativeSignInWithListener)) {
                return false;
            }

            NativeSignInWithListener otherObj = (NativeSignInWithListener) o;
            return pointer == otherObj.pointer && ctxPointer == otherObj.ctxPointer;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onSuccess(final UserInfo userInfo) {
            // A null UserInfo still gives a one-flag array, so the native side always receives a
            // non-null array.
            final byte[] userInfoBytes = AndroidAuthenticationProtocol.convert_UserInfo_To_ByteArray(userInfo);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidAuthenticationProtocol.SignInWithListener_onSuccess(pointer, ctxPointer, userInfoBytes);
                }
            });

        }

        @Override
        public void onFail(String errorMessage, AuthError error) {
            final byte[] errorBytes = AndroidAuthenticationProtocol.convert_AuthError_To_ByteArray(error);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidAuthenticationProtocol.SignInWithListener_onFail(pointer, ctxPointer, errorMessage, errorBytes);
                }
            });

        }

        private final long pointer;
        private final long ctxPointer;
    }

    /**
     * Delivers a CredentialState as its encoded ordinal, or an AuthError on failure.
     */
    private static class NativeSignInCredentialStateListener implements SignInCredentialStateListener {
        NativeSignInCredentialStateListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof NativeSignInCredentialStateListener)) {
                return false;
            }

            NativeSignInCredentialStateListener otherObj = (NativeSignInCredentialStateListener) o;
            return pointer == otherObj.pointer && ctxPointer == otherObj.ctxPointer;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onSuccess(final CredentialState state) {
            // Encoded before posting, with the same null flag and ordinal layout as the other
            // enums.
            final byte[] credentialStateBytes = AndroidAuthenticationProtocol.convert_CredentialState_To_ByteArray(state);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidAuthenticationProtocol.SignInCredentialStateListener_onSuccess(pointer, ctxPointer, credentialStateBytes);
                }
            });

        }

        @Override
        public void onFail(String errorMessage, AuthError error) {
            final byte[] errorBytes = AndroidAuthenticationProtocol.convert_AuthError_To_ByteArray(error);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidAuthenticationProtocol.SignInCredentialStateListener_onFail(pointer, ctxPointer, errorMessage, errorBytes);
                }
            });

        }

        private final long pointer;
        private final long ctxPointer;
    }

    // native callbacks
    public static native void OperationListener_onSuccess(long pointer, long ctxPointer);

    /**
     * Implemented in native code. Each receives the long pair it was registered with; structured
     * values arrive as the byte arrays built by the converters above, while messages and booleans
     * pass directly.
     */
    public static native void OperationListener_onFail(long pointer, long ctxPointer, String errorMessage, byte[] error);

    public static native void AuthInitializationListener_onInitialized(long pointer, long ctxPointer);

    public static native void SignInAvailabilityListener_onComplete(long pointer, long ctxPointer, boolean isAvailable);

    public static native void SignInWithListener_onSuccess(long pointer, long ctxPointer, byte[] userInfo);

    public static native void SignInWithListener_onFail(long pointer, long ctxPointer, String errorMessage, byte[] error);

    public static native void SignInCredentialStateListener_onSuccess(long pointer, long ctxPointer, byte[] credentialState);

    public static native void SignInCredentialStateListener_onFail(long pointer, long ctxPointer, String errorMessage, byte[] error);

    /**
     * Factory that link calls once for every new handle.
     */
    public interface Supplier {
        AuthenticationProtocol get();
    }

    /**
     * Must be called before link, since link calls get on this supplier.
     */
    public static void initialize(Supplier supplier) {
        implementationSupplier = supplier;
    }

    /**
     * Reuses the lowest free slot before growing the list. With slots [A, null, C], the next link
     * fills index 1 and returns 1; with no null slot it appends and returns the old size.
     */
    public static synchronized int link() {
        int handle = implementations.indexOf(null);
        if (handle < 0) {
            handle = implementations.size();
            implementations.add(implementationSupplier.get());
        } else {
            implementations.set(handle, implementationSupplier.get());
        }
        return handle;
    }

    /**
     * Frees the slot by setting it to null instead of removing it, so every other handle keeps
     * pointing at the same index.
     */
    public static void unlink(int handle) {
        if (handle < 0 || handle >= implementations.size()) {
            throw new RuntimeException("Invalid handle: " + handle);
        }

        implementations.set(handle, null);
    }

    // controller api implementation

    public static void initialize(int handle, long pointer, long ctxPointer) {
        // The handle must come from link and must not have been unlinked, since the slot is used
        // without a null check.
        implementations.get(handle).initialize(new NativeAuthInitializationListener(pointer, ctxPointer));
    }

    public static void isSignInAvailableWith(int handle, byte[] signInType, long pointer, long ctxPointer) {
        // The argument is decoded first, so a null-flag encoding reaches the implementation as a
        // null AuthenticationTypes.
        AuthenticationTypes type = convert_ByteArray_To_AuthenticationTypes(signInType);
        implementations.get(handle).isSignInAvailableWith(type, new NativeSignInAvailabilityListener(pointer, ctxPointer));
    }

    public static byte[] getAvailableAuthentications(int handle) {
        // The only synchronous call; the list is returned encoded as bytes instead of through a
        // listener.
        return convert_ListOfAuthenticationTypes_To_ByteArray(implementations.get(handle).getAvailableAuthentications());
    }

    public static void signInWith(int handle, byte[] signInType, long pointer, long ctxPointer) {
        AuthenticationTypes type = convert_ByteArray_To_AuthenticationTypes(signInType);
        implementations.get(handle).signInWith(type, new NativeSignInWithListener(pointer, ctxPointer));
    }

    public static void revokeAccountAccess(int handle, byte[] signInType, long pointer, long ctxPointer) {
        AuthenticationTypes type = convert_ByteArray_To_AuthenticationTypes(signInType);
        implementations.get(handle).revokeAccountAccess(type, new NativeOperationListener(pointer, ctxPointer));
    }

    public static void signOutFrom(int handle, byte[] signInType, long pointer, long ctxPointer) {
        AuthenticationTypes type = convert_ByteArray_To_AuthenticationTypes(signInType);

        // Shares NativeOperationListener with revokeAccountAccess; the native side tells the two
        // apart only by the long pair it passed.
        implementations.get(handle).signOutFrom(type, new NativeOperationListener(pointer, ctxPointer));
    }

    public static void getUserInfo(int handle, byte[] signInType, long pointer, long ctxPointer) {
        AuthenticationTypes type = convert_ByteArray_To_AuthenticationTypes(signInType);

        implementations.get(handle).getUserInfo(type, new NativeSignInWithListener(pointer, ctxPointer));
    }

    public static void getSignInCredentialState(int handle, byte[] signInType, long pointer, long ctxPointer) {
        AuthenticationTypes type = convert_ByteArray_To_AuthenticationTypes(signInType);

        implementations.get(handle).getSignInCredentialState(type, new NativeSignInCredentialStateListener(pointer, ctxPointer));
    }

    /**
     * Checks that the handle is in range, but returns null for a slot freed by unlink.
     */
    public static AuthenticationProtocol getImplementation(int handle) {
        if (handle < 0 || handle >= implementations.size()) {
            throw new RuntimeException("Invalid handle: " + handle);
        }
        return implementations.get(handle);
    }
}

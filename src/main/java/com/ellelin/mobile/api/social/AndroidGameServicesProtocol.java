/*
 * Bridges native game code to a Java GameServicesProtocol implementation through integer handles.
 * Native code first has initialize install a Supplier, then calls link to get a handle, passes
 * that handle to each forwarding method, and calls unlink when it is done; all handles share the
 * static implementations list. Native handler and context pointers are wrapped in listener
 * objects. These objects turn Java results into byte arrays and hand them to a
 * RenderingThreadRunner, which calls the matching native method. Enum and UserInfo values cross
 * the boundary as byte arrays that start with a null flag.
 */
package com.ellelin.mobile.api.social;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AndroidGameServicesProtocol extends ObjectMapper {
    /**
     * Must run before link, because link calls implementationSupplier.get() and a null supplier
     * there throws NullPointerException. Replacing the supplier later affects only handles linked
     * afterwards; existing slots keep their instances.
     */
    public static void initialize(Supplier implementationSupplier) {
        AndroidGameServicesProtocol.implementationSupplier = implementationSupplier;
    }

    /**
     * Unlike the forwarding methods, this checks the range itself and reports a bad handle with a
     * RuntimeException that names it. A handle that was unlinked is still in range, so this
     * returns null for it.
     */
    public static GameServicesProtocol getImplementation(int handle) {
        if (handle < 0 || handle >= implementations.size())
            throw new RuntimeException("Invalid handle: " + handle);
        return implementations.get(handle);
    }

    /**
     * Reuses the lowest freed slot before growing the list, so handles stay small and existing
     * ones never move. Example: with slots [A, null, C], indexOf(null) is 1, the new instance is
     * stored at 1 and 1 is returned; with [A, B], indexOf gives -1, the instance is appended and 2
     * is returned. Each call asks the supplier for a new object.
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
     * Clears the slot instead of removing it, so every other handle keeps its index, and the null
     * marks the slot for reuse by link. Unlinking the same handle twice just stores null again.
     */
    public static void unlink(int handle) {
        if (handle < 0 || handle >= implementations.size())
            throw new RuntimeException("Invalid handle: " + handle);
        implementations.set(handle, null);
    }

    /**
     * The forwarding methods do not range-check handles: an out-of-range handle throws from the
     * list's get, and an unlinked one yields null and a NullPointerException. typeBytes is decoded
     * by convert_ByteArray_To_IosAuthType, and a leading null flag makes type null.
     */
    public static void setIOSAuthType(int handle, @NonNull byte[] typeBytes) {
        // reading parameter 'type' [IosAuthType]
        IosAuthType type = convert_ByteArray_To_IosAuthType(typeBytes);
        implementations.get(handle).setIOSAuthType(type);
    }

    /**
     * Each native handler and context pair is wrapped in a new listener object, so the
     * implementation reports back by calling that wrapper, which forwards to the matching native
     * method.
     */
    public static void signIn(int handle, long handler, long callbackContext) {
        implementations.get(handle).signIn(new NativeSignInStatusListener(handler, callbackContext));
    }

    public static void resetAchievements(int handle, long handler, long callbackContext) {
        implementations.get(handle).resetAchievements(new NativeGameServicesListener(handler, callbackContext));
    }

    public static void incrementAchievement(int handle, @NonNull String achievementID, int progress, long handler, long callbackContext) {
        implementations.get(handle).incrementAchievement(achievementID, progress, new NativeGameServicesListener(handler, callbackContext));
    }

    public static void displayLeaderboard(int handle, @NonNull String leaderboardID) {
        implementations.get(handle).displayLeaderboard(leaderboardID);
    }

    public static void getUserInfo(int handle, long handler, long callbackContext) {
        implementations.get(handle).getUserInfo(new NativeUserInfoListener(handler, callbackContext));
    }

    public static void getAchievementPercentProgress(int handle, @NonNull String achievementID, long handler, long callbackContext) {
        implementations.get(handle).getAchievementPercentProgress(achievementID, new NativeAchievementProgressCallback(handler, callbackContext));
    }

    public static void getLeaderboardProgress(int handle, @NonNull String leaderboardID, long handler, long callbackContext) {
        implementations.get(handle).getLeaderboardProgress(leaderboardID, new NativeLeaderboardProgressCallback(handler, callbackContext));
    }

    public static void isSignedIn(int handle, long handler, long callbackContext) {
        implementations.get(handle).isSignedIn(new NativeIsSignedInListener(handler, callbackContext));
    }

    public static void submitLeaderboardScore(int handle, @NonNull String leaderboardID, int score, long handler, long callbackContext) {
        implementations.get(handle).submitLeaderboardScore(leaderboardID, score, new NativeGameServicesListener(handler, callbackContext));
    }

    /**
     * The profile getters are synchronous: whatever String the implementation returns, including
     * null, goes back to the native caller unchanged.
     */
    public static String getProfileId(int handle) {
        return implementations.get(handle).getProfileId();
    }

    public static String getProfileFirstName(int handle) {
        return implementations.get(handle).getProfileFirstName();
    }

    public static String getProfileLastName(int handle) {
        return implementations.get(handle).getProfileLastName();
    }

    public static String getProfileNickname(int handle) {
        return implementations.get(handle).getProfileNickname();
    }

    public static void unlockAchievement(int handle, @NonNull String achievementID, long handler, long callbackContext) {
        implementations.get(handle).unlockAchievement(achievementID, new NativeGameServicesListener(handler, callbackContext));
    }

    public static void displayAchievements(int handle) {
        implementations.get(handle).displayAchievements();
    }

    /**
     * The index in this list is the handle. Collections.synchronizedList makes each single get,
     * set or add atomic.
     */
    private static List<GameServicesProtocol> implementations = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set by initialize and read by link on every call.
     */
    private static Supplier implementationSupplier;

    /**
     * Factory that link calls once for each newly linked handle.
     */
    public interface Supplier {
        GameServicesProtocol get();
    }

    /**
     * Holds the native handler pointer and its context pointer; both are passed back unchanged on
     * every call into native code.
     */
    private static class NativeIsSignedInListener implements IsSignedInListener {
        NativeIsSignedInListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        /**
         * Equality and hash use only the two pointers, so two wrappers built for the same native
         * pair are interchangeable in equality-based collections.
         */
        @Override
        public boolean equals(Object obj) {
            return obj instanceof NativeIsSignedInListener &&
                    pointer == ((NativeIsSignedInListener) obj).pointer &&
                    ctxPointer == ((NativeIsSignedInListener) obj).ctxPointer;
        }

        @Override
        public int hashCode() {
            // Long.hashCode folds each long to an int by XORing its high and low halves, and the
            // two results are then XORed. Example: pointer 5 and ctxPointer 3 give 5 ^ 3 = 6, and
            // two equal pointers give 0.
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void isSignedIn(final boolean isSignedIn) {
            // A new runner is made for each callback. The parameter is final so that the anonymous
            // Runnable can capture it.
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    IsSignedInListener_isSignedIn(pointer, ctxPointer, isSignedIn);
                }
            });
        }

        private final long pointer;
        private final long ctxPointer;
    }

    private static class NativeSignInStatusListener implements SignInStatusListener {
        NativeSignInStatusListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof NativeSignInStatusListener &&
                    pointer == ((NativeSignInStatusListener) obj).pointer &&
                    ctxPointer == ((NativeSignInStatusListener) obj).ctxPointer;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onChanged(final boolean isSignedIn, final UserInfo userInfo) {
            // convert parameter 'userInfo' [Nullable UserInfo]
            final byte[] userInfoBytes = convert_UserInfo_To_ByteArray(userInfo);
            // userInfo is serialized before the hand-off, so the Runnable carries a byte-array
            // snapshot taken at callback time. A null userInfo becomes a single true null flag.
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    SignInStatusListener_onChanged(pointer, ctxPointer, isSignedIn, userInfoBytes);
                }
            });
        }

        @Override
        public void onFail(final GameServiceError error, final String message) {
            // convert parameter 'error' [GameServiceError]
            final byte[] errorBytes = convert_GameServiceError_To_ByteArray(error);
            // The message string is passed through as is, while the error enum becomes
            // flag-plus-ordinal bytes.
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    SignInStatusListener_onFail(pointer, ctxPointer, errorBytes, message);
                }
            });
        }

        private final long pointer;
        private final long ctxPointer;
    }

    /**
     * Shared by resetAchievements, incrementAchievement, submitLeaderboardScore and
     * unlockAchievement, which report only success or failure.
     */
    private static class NativeGameServicesListener implements GameServicesListener {
        NativeGameServicesListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof NativeGameServicesListener &&
                    pointer == ((NativeGameServicesListener) obj).pointer &&
                    ctxPointer == ((NativeGameServicesListener) obj).ctxPointer;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onFail(final GameServiceError error, final String message) {
            // convert parameter 'error' [GameServiceError]
            final byte[] errorBytes = convert_GameServiceError_To_ByteArray(error);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    GameServicesListener_onFail(pointer, ctxPointer, errorBytes, message);
                }
            });
        }

        /**
         * onSuccess carries no data, so nothing needs converting before the hand-off.
         */
        @Override
        public void onSuccess() {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    GameServicesListener_onSuccess(pointer, ctxPointer);
                }
            });
        }

        private final long pointer;
        private final long ctxPointer;
    }

    /**
     * Used by getUserInfo. Success carries a nullable UserInfo, encoded the same way as in
     * NativeSignInStatusListener.onChanged.
     */
    private static class NativeUserInfoListener implements UserInfoListener {
        NativeUserInfoListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof NativeUserInfoListener &&
                    pointer == ((NativeUserInfoListener) obj).pointer &&
                    ctxPointer == ((NativeUserInfoListener) obj).ctxPointer;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onFailure(final GameServiceError error, final String message) {
            // convert parameter 'error' [GameServiceError]
            final byte[] errorBytes = convert_GameServiceError_To_ByteArray(error);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    UserInfoListener_onFailure(pointer, ctxPointer, errorBytes, message);
                }
            });
        }

        @Override
        public void onSuccess(final UserInfo userInfo) {
            // convert parameter 'userInfo' [Nullable UserInfo]
            final byte[] userInfoBytes = convert_UserInfo_To_ByteArray(userInfo);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    UserInfoListener_onSuccess(pointer, ctxPointer, userInfoBytes);
                }
            });
        }

        private final long pointer;
        private final long ctxPointer;
    }

    /**
     * Used by getAchievementPercentProgress. The percent is a plain int and goes to native code
     * without conversion.
     */
    private static class NativeAchievementProgressCallback implements AchievementProgressCallback {
        NativeAchievementProgressCallback(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof NativeAchievementProgressCallback &&
                    pointer == ((NativeAchievementProgressCallback) obj).pointer &&
                    ctxPointer == ((NativeAchievementProgressCallback) obj).ctxPointer;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onAchievementPercentProgress(final int percent) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AchievementProgressCallback_onAchievementPercentProgress(pointer, ctxPointer, percent);
                }
            });
        }

        @Override
        public void onError(final GameServiceError error, final String message) {
            // convert parameter 'error' [GameServiceError]
            final byte[] errorBytes = convert_GameServiceError_To_ByteArray(error);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AchievementProgressCallback_onError(pointer, ctxPointer, errorBytes, message);
                }
            });
        }

        private final long pointer;
        private final long ctxPointer;
    }

    /**
     * Used by getLeaderboardProgress. The int progress passes through unchanged, and errors use
     * the same encoding as in the other listeners.
     */
    private static class NativeLeaderboardProgressCallback implements LeaderboardProgressCallback {
        NativeLeaderboardProgressCallback(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof NativeLeaderboardProgressCallback &&
                    pointer == ((NativeLeaderboardProgressCallback) obj).pointer &&
                    ctxPointer == ((NativeLeaderboardProgressCallback) obj).ctxPointer;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onProgressReceiveError(final GameServiceError error, final String message) {
            // convert parameter 'error' [GameServiceError]
            final byte[] errorBytes = convert_GameServiceError_To_ByteArray(error);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    LeaderboardProgressCallback_onProgressReceiveError(pointer, ctxPointer, errorBytes, message);
                }
            });
        }

        @Override
        public void onProgressReceiveSuccess(final int progress) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    LeaderboardProgressCallback_onProgressReceiveSuccess(pointer, ctxPointer, progress);
                }
            });
        }

        private final long pointer;
        private final long ctxPointer;
    }

    // C declarations
    // C object listeners calls declarations
    public static native void IsSignedInListener_isSignedIn(long handler, long callbackContext, boolean isSignedIn);
    /**
     * Implemented in native code and bound by JNI name, which includes the package, class and
     * method name. Renaming or moving any of these breaks the binding, and the call then throws
     * UnsatisfiedLinkError. The byte[] parameters use the null-flag encodings written below.
     */
    public static native void SignInStatusListener_onFail(long handler, long callbackContext, byte[] error, String message);
    public static native void SignInStatusListener_onChanged(long handler, long callbackContext, boolean isSignedIn, byte[] userInfo);
    public static native void GameServicesListener_onSuccess(long handler, long callbackContext);
    public static native void GameServicesListener_onFail(long handler, long callbackContext, byte[] error, String message);
    public static native void UserInfoListener_onFailure(long handler, long callbackContext, byte[] error, String message);
    public static native void UserInfoListener_onSuccess(long handler, long callbackContext, byte[] userInfo);
    public static native void AchievementProgressCallback_onError(long handler, long callbackContext, byte[] error, String message);
    public static native void AchievementProgressCallback_onAchievementPercentProgress(long handler, long callbackContext, int percent);
    public static native void LeaderboardProgressCallback_onProgressReceiveError(long handler, long callbackContext, byte[] error, String message);
    public static native void LeaderboardProgressCallback_onProgressReceiveSuccess(long handler, long callbackContext, int progress);

    // reading object 'IosAuthType' from byte array
    private static IosAuthType convert_ByteArray_To_IosAuthType(@NonNull byte[] source) {
        // try-with-resources closes the stream. An array that is too short makes DataInputStream
        // throw EOFException, an IOException, which is rethrown unchecked so the native call
        // fails.
        try (DataInputStream stream = new DataInputStream(new ByteArrayInputStream(source))) {
            return readIosAuthType(stream);
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
    }

    // writing object 'GameServiceError' to byte array
    private static byte[] convert_GameServiceError_To_ByteArray(@Nullable GameServiceError gameServiceError) {
        // The returned bytes are exactly what writeGameServiceError put into the
        // MemoryOutputStream; callers hand them straight to native methods.
        MemoryOutputStream stream = new MemoryOutputStream();
        writeGameServiceError(gameServiceError, stream);
        return stream.getByteArray();
    }

    // writing object 'UserInfo' to byte array
    private static byte[] convert_UserInfo_To_ByteArray(@Nullable UserInfo userInfo) {
        MemoryOutputStream stream = new MemoryOutputStream();
        writeUserInfo(userInfo, stream);
        return stream.getByteArray();
    }

    /**
     * Reads the layout that native code must produce: one boolean where true means null, then an
     * int index into IosAuthType.values(). DataInputStream reads the boolean as one byte (nonzero
     * means true) and the int as four big-endian bytes. Example: bytes 00 00 00 00 01 give
     * not-null and index 1, the second constant; the single byte 01 gives null. An index outside
     * the enum throws ArrayIndexOutOfBoundsException, and reordering the enum changes what the
     * values sent by native code mean.
     */
    private static IosAuthType readIosAuthType(DataInputStream stream) throws IOException {
        boolean isNull = stream.readBoolean();

        if (isNull)
            return null;

        int index = stream.readInt();
        return IosAuthType.values()[index];
    }

    /**
     * Writes a true flag for null. Otherwise it writes a false flag followed by the nine strings
     * in this fixed order, which the native reader must read in the same order. Adding, removing
     * or reordering a field changes the layout on both sides.
     */
    private static void writeUserInfo(@Nullable UserInfo value, MemoryOutputStream stream) {
        if (value == null) {
            stream.writeBoolean(true);
        } else {
            stream.writeBoolean(false);
            ObjectMapper.writeString(value.getUserID(), stream);
            ObjectMapper.writeString(value.getPublicKeyUrl(), stream);
            ObjectMapper.writeString(value.getSignature(), stream);
            ObjectMapper.writeString(value.getSalt(), stream);
            ObjectMapper.writeString(value.getTimestamp(), stream);
            ObjectMapper.writeString(value.getBundle(), stream);
            ObjectMapper.writeString(value.getPlayerDisplayName(), stream);
            ObjectMapper.writeString(value.getServerAuthToken(), stream);
            ObjectMapper.writeString(value.getIdentityToken(), stream);
        }
    }

    /**
     * Uses the same flag-then-ordinal layout as readIosAuthType, so native code maps the int by
     * the declaration order of GameServiceError. Reordering its constants changes what native code
     * receives.
     */
    private static void writeGameServiceError(@Nullable GameServiceError value, MemoryOutputStream stream) {
        if (value == null) {
            stream.writeBoolean(true);
        } else {
            stream.writeBoolean(false);
            stream.writeInt(value.ordinal());
        }
    }
}

/*
 * Connects native code to Java video-player implementations through integer handles. link() asks
 * the Supplier set by initialize() for a new VideoPlayerProtocol and stores it in a shared
 * synchronized list, and the slot index it returns is the handle native code passes back. play()
 * decodes a settings byte array, written as a null flag followed by fields, and wraps the two
 * native pointers in a listener. That listener encodes each result back to bytes and hands it to a
 * native method through RenderingThreadRunner. initialize() must run before the first link(),
 * because link() calls the supplier without a check.
 */
package com.ellelin.mobile.api.video;

import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AndroidVideoPlayerProtocol extends ObjectMapper {
    /**
     * The list index is the handle. unlink() stores null rather than removing, so other handles
     * keep their positions; for example, with [a, b, c], unlink(1) leaves [a, null, c] and the
     * next link() returns 1.
     */
    private static List<VideoPlayerProtocol> implementations = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set by initialize() and dereferenced by every link() call.
     */
    private static Supplier implementationSupplier;

    /**
     * Any IOException from reading the bytes, such as running out of input, is rethrown unchecked,
     * so callers declare nothing.
     */
    private static VideoPlayerSettings convert_ByteArray_To_VideoPlayerSettings(final byte[] bytes) {
        try (final DataInputStream stream = new DataInputStream(new ByteArrayInputStream(bytes));) {
            return readVideoPlayerSettings(stream);
        } catch (final IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] convert_VideoResult_To_ByteArray(final VideoResult result) {
        final MemoryOutputStream stream = new MemoryOutputStream();
        writeVideoResult(result, stream);

        return stream.getByteArray();
    }

    public static VideoPlayerProtocol getImplementation(final int handle) {
        // Only the range is checked; an in-range handle whose slot was unlinked returns null.
        if (handle < 0 || handle >= implementations.size()) {
            throw new RuntimeException("Invalid handle: " + handle);
        }
        return implementations.get(handle);
    }

    public static void initialize(final Supplier supplier) {
        implementationSupplier = supplier;
    }

    public static synchronized int link() {
        // indexOf(null) finds the lowest freed slot; -1 means none is free, so the list grows by
        // one and the new last index becomes the handle.
        int index = implementations.indexOf(null);
        if (index < 0) {
            index = implementations.size();
            implementations.add(implementationSupplier.get());
        } else {
            implementations.set(index, implementationSupplier.get());
        }
        return index;
    }

    public static void play(final int handle, final byte[] settingsBytes, final long pointer, final long ctxPointer) {
        final VideoPlayerSettings settings = convert_ByteArray_To_VideoPlayerSettings(settingsBytes);
        // Every play call builds a new listener bound to its own pointer pair, so results of this
        // playback go only to that native pair.
        final VideoPlayerListener listener = new NativeVideoPlayerListener(pointer, ctxPointer);
        implementations.get(handle).play(settings, listener);
    }

    /**
     * Wire format: a boolean that is true for null, then the enum ordinal as an int, so both sides
     * must keep Source's constants in the same order.
     */
    private static Source readSource(final DataInputStream stream) throws IOException {
        final boolean isNull = stream.readBoolean();
        return isNull ? null : Source.values()[stream.readInt()];
    }

    /**
     * Fields are read in a fixed order that the writer must match: null flag, uri, source, then
     * the autoClose, showCloseButton and showMuteButton booleans.
     */
    private static VideoPlayerSettings readVideoPlayerSettings(final DataInputStream stream) throws IOException {
        final boolean isNull = stream.readBoolean();
        if (isNull) {
            return null;
        }
        final VideoPlayerSettings settings = new VideoPlayerSettings();
        settings.setUri(readString(stream));
        settings.setSource(readSource(stream));
        settings.setAutoClose(stream.readBoolean());
        settings.setShowCloseButton(stream.readBoolean());
        settings.setShowMuteButton(stream.readBoolean());

        return settings;
    }

    public static void unlink(final int handle) {
        if (handle < 0 || handle >= implementations.size()) {
            throw new RuntimeException("Invalid handle: " + handle);
        }
        // The slot is nulled instead of removed, so the remaining handles stay valid and link()
        // can reuse this index.
        implementations.set(handle, null);
    }

    public static native void VideoPlayerListener_onVideoResult(final long pointer, final long ctxPointer,
                                                                final byte[] param_, final String extra_);

    /**
     * Mirror of readSource: true for null, otherwise false followed by the ordinal as an int.
     */
    private static void writeVideoResult(final VideoResult result, final MemoryOutputStream stream) {
        if (result == null) {
            stream.writeBoolean(true);
        } else {
            stream.writeBoolean(false);
            stream.writeInt(result.ordinal());
        }
    }

    /**
     * Equality and hashing depend only on the pointer pair, so two listeners made for the same
     * native pair compare equal.
     */
    private static class NativeVideoPlayerListener implements VideoPlayerListener {

        private final long pointer;

        private final long ctxPointer;

        NativeVideoPlayerListener(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(final Object other) {
            if (other instanceof NativeVideoPlayerListener) {
                final NativeVideoPlayerListener that = (NativeVideoPlayerListener) other;
                return this.pointer == that.pointer && this.ctxPointer == that.ctxPointer;
            }

            return false;
        }

        @Override
        public int hashCode() {
            // XOR of the two long hashes; for example, when pointer equals ctxPointer, the hash is
            // 0.
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onVideoResult(final VideoResult result, final String extra) {
            // The result is encoded on the calling thread, and only the native call runs inside
            // the RenderingThreadRunner with the finished bytes.
            final byte[] resultBytes = convert_VideoResult_To_ByteArray(result);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    VideoPlayerListener_onVideoResult(pointer, ctxPointer, resultBytes, extra);
                }
            });
        }
    }

    /**
     * Factory that link() calls once per new handle, so each handle gets its own implementation.
     */
    public interface Supplier {
        VideoPlayerProtocol get();
    }

}

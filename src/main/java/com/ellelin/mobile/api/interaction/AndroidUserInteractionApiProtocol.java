/*
 * Bridges native code to Java UserInteractionApiProtocol instances through integer handles. link()
 * gets an instance from the supplier set by initialize(), stores it in a shared list and returns
 * its index. The static methods then forward calls to the instance at that index, and unlink()
 * clears the slot so it can be reused. Native listeners are wrapped as Java listener objects keyed
 * by a pair of native pointers. Their events go back to native methods through
 * RenderingThreadRunner, and motion events are first flattened to a byte array. initialize() must
 * run before link().
 */
package com.ellelin.mobile.api.interaction;

import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.ellelin.mobile.utils.RenderingThreadRunner;
import com.ellelin.mobile.utils.input.InputListener;
import com.ellelin.mobile.utils.input.MotionEventData;
import com.ellelin.mobile.utils.input.MotionEventListener;
import com.ellelin.mobile.utils.input.MotionEventType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AndroidUserInteractionApiProtocol extends ObjectMapper {
    public interface Supplier {
        public UserInteractionApiProtocol get();
    }

    /**
     * Each handle is an index into this list, and a null entry marks a slot freed by unlink(). The
     * list is static, so every caller shares the same handle space.
     */
    private static List<UserInteractionApiProtocol> implementations = Collections
            .synchronizedList(new ArrayList<UserInteractionApiProtocol>());
    /**
     * Stays null until initialize() runs. link() calls get() on it, so calling link() earlier
     * throws a NullPointerException.
     */
    private static Supplier implementationSupplier;

    public static void initialize(Supplier implementationSupplier) {
        AndroidUserInteractionApiProtocol.implementationSupplier = implementationSupplier;
    }

    /**
     * With slots [A, null, C], link() fills index 1 and returns 1. With [A, B], it appends and
     * returns 2.
     */
    public static synchronized int link() {
        // Reuse the first free slot left by unlink(), otherwise append a new one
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
     * Only the range is checked. A handle that was unlinked is still in range, so this returns
     * null for it.
     */
    public static UserInteractionApiProtocol getImplementation(int handle) {
        if (handle < 0 || handle >= implementations.size()) {
            throw new RuntimeException("Invalid handle: " + handle);
        }

        return implementations.get(handle);
    }

    /**
     * Setting the slot to null instead of removing it keeps every later handle pointing at the
     * same index. Unlinking the same handle twice is accepted.
     */
    public static void unlink(int handle) {
        if (handle < 0 || handle >= implementations.size()) {
            throw new RuntimeException("Invalid handle: " + handle);
        }

        implementations.set(handle, null);
    }

    /**
     * The handle must come from link() and not yet be unlinked. There is no range check here, so a
     * bad index fails in the list's get(), and a freed slot gives a NullPointerException.
     */
    public static void addMotionEventListener(int handle, long pointer, long ctxPointer) {
        final MotionEventListener listener = new NativeMotionEventListener(pointer, ctxPointer);
        implementations.get(handle).addMotionEventListener(listener);
    }

    /**
     * Removal works only because of the wrapper's equals(): this newly built wrapper matches the
     * one added earlier with the same pointer pair.
     */
    public static void removeMotionEventListener(int handle, long pointer, long ctxPointer) {
        final MotionEventListener listener = new NativeMotionEventListener(pointer, ctxPointer);
        implementations.get(handle).removeMotionEventListener(listener);
    }

    public static void startTextInput(int handle, String hint, boolean singleLine) {
        implementations.get(handle).startTextInput(hint, singleLine);
    }

    public static void finishTextInput(int handle) {
        implementations.get(handle).finishTextInput();
    }

    public static void addTextInputListener(int handle, long pointer, long ctxPointer) {
        final InputListener listener = new NativeInputListener(pointer, ctxPointer);
        implementations.get(handle).addTextInputListener(listener);
    }

    public static void removeTextInputListener(int handle, long pointer, long ctxPointer) {
        final InputListener listener = new NativeInputListener(pointer, ctxPointer);
        implementations.get(handle).removeTextInputListener(listener);
    }

    /**
     * Turns Java motion events into calls to the native handler identified by pointer and
     * ctxPointer.
     */
    private static class NativeMotionEventListener implements MotionEventListener {
        private final long pointer;
        private final long ctxPointer;

        NativeMotionEventListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        /**
         * Equality compares both pointers, so any wrapper built from the same native pair stands
         * in for the registered one.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof NativeMotionEventListener && pointer == ((NativeMotionEventListener)o).pointer && ctxPointer == ((NativeMotionEventListener)o).ctxPointer;
        }

        @Override
        public int hashCode() {
            // For pointer 5 and ctxPointer 7 this gives 5 ^ 7 = 2. Equal pairs always hash the
            // same, which keeps hashing consistent with equals().
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onMotionEvent(final MotionEventData eventData) {
            // The event is encoded on the calling thread before the task is posted, so the
            // Runnable carries only the byte array and not the MotionEventData object.
            final byte[] eventDataBytes = convert_MotionEventData_To_ByteArray(eventData);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    MotionEventListener_onMotionEvent(pointer, ctxPointer, eventDataBytes);
                }
            });
        }
    }

    /**
     * Receives the bytes in the layout that writeMotionEventData produces.
     */
    public static native void MotionEventListener_onMotionEvent(long handlerPointer, long ctxPointer, byte[] eventData);

    /**
     * Same pointer-pair identity as NativeMotionEventListener, but text is passed to native code
     * as a String without encoding.
     */
    private static class NativeInputListener implements InputListener {
        private final long pointer;
        private final long ctxPointer;

        NativeInputListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof NativeInputListener && pointer == ((NativeInputListener)o).pointer && ctxPointer == ((NativeInputListener)o).ctxPointer;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onTextChanged(final String text) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    InputListener_onTextChanged(pointer, ctxPointer, text);
                }
            });
        }

        @Override
        public void onFinished(final String result) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    InputListener_onFinished(pointer, ctxPointer, result);
                }
            });
        }
    }

    public static native void InputListener_onTextChanged(long handlerPointer, long ctxPointer, String text);
    public static native void InputListener_onFinished(long handlerPointer, long ctxPointer, String result);

    /**
     * Returns the complete encoded record for one event, including its leading null flag.
     */
    private static byte[] convert_MotionEventData_To_ByteArray(MotionEventData data) {
        MemoryOutputStream outputStream = new MemoryOutputStream();
        writeMotionEventData(data, outputStream);
        return outputStream.getByteArray();
    }

    // Each value is preceded by a flag that is true when the value is null
    private static void writeMotionEventData(MotionEventData data, MemoryOutputStream outputStream) {
        if (data == null) {
            outputStream.writeBoolean(true);
        } else {
            outputStream.writeBoolean(false);
            // The order of these writes is the wire format. Native code must read the fields in
            // exactly this order, so reordering or adding a field changes the format on both
            // sides.
            writeMotionEventType(data.getMotionEventType(), outputStream);
            outputStream.writeInt(data.getX());
            outputStream.writeInt(data.getY());
            writeListOfIntegers(data.getCoordinates(), outputStream);
            outputStream.writeInt(data.getId());
            writeListOfIntegers(data.getPointerIds(), outputStream);
            outputStream.writeFloat(data.getForce());
            outputStream.writeInt(data.getKeyCode());
            writeString(data.getKeyChar(), outputStream);
            outputStream.writeInt(data.getWheelDelta());
        }
    }

    private static void writeMotionEventType(MotionEventType data, MemoryOutputStream outputStream) {
        if (data == null) {
            outputStream.writeBoolean(true);
        } else {
            outputStream.writeBoolean(false);
            // The ordinal is written rather than the name, so reordering the MotionEventType
            // constants changes the numbers native code receives.
            outputStream.writeInt(data.ordinal());
        }
    }

    private static void writeInteger(Integer data, MemoryOutputStream outputStream) {
        if (data == null) {
            outputStream.writeBoolean(true);
        } else {
            outputStream.writeBoolean(false);
            outputStream.writeInt(data);
        }
    }

    /**
     * The list [3, null] is written as false, then size 2, then false and 3, then true. Each
     * element gets its own null flag through writeInteger.
     */
    private static void writeListOfIntegers(List<Integer> data, MemoryOutputStream outputStream) {
        if (data == null) {
            outputStream.writeBoolean(true);
        } else {
            outputStream.writeBoolean(false);
            int size = data.size();
            outputStream.writeInt(size);
            for (int i = 0; i < size; i++) {
                writeInteger(data.get(i), outputStream);
            }
        }
    }
}

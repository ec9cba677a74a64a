package com.ellelin.mobile.utils;

import java.io.ByteArrayOutputStream;

/**
 * An in-memory output in the layout DataInputStream reads (1-byte booleans, big-endian numbers),
 * whose writes throw no checked exception.
 */
public class MemoryOutputStream extends ByteArrayOutputStream {

    @Override
    public void write(byte[] bytes) {
        write(bytes, 0, bytes.length);
    }

    public void writeBoolean(boolean value) {
        write(value ? 1 : 0);
    }

    public void writeInt(int value) {
        write(value >>> 24);
        write(value >>> 16);
        write(value >>> 8);
        write(value);
    }

    public void writeFloat(float value) {
        writeInt(Float.floatToIntBits(value));
    }

    public void writeDouble(double value) {
        long bits = Double.doubleToLongBits(value);
        writeInt((int) (bits >>> 32));
        writeInt((int) bits);
    }

    public byte[] getByteArray() {
        return toByteArray();
    }
}

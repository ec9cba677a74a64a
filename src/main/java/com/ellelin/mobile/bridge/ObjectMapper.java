/*
 * Encodes strings, string arrays, string maps, int arrays and booleans into byte arrays for the
 * native bridge, and decodes strings, string arrays and string maps back. The write helpers append
 * to a MemoryOutputStream, and each convert_ method wraps them to produce one complete buffer. The
 * readers mirror the writers field by field, so a change to one side must be made to the other or
 * the two ends fall out of step.
 */
package com.ellelin.mobile.bridge;

import com.ellelin.mobile.utils.MemoryOutputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of every Protocol: the conversions shared by all bridges. Every value is preceded by a
 * boolean that is true for null (nothing follows it then); ints are 4 bytes big-endian, a string
 * is its UTF-8 length as an int followed by the bytes, an array or a map is its count as an int
 * followed by its items.
 */
public class ObjectMapper {

    /**
     * Protected, so only subclasses are created; every member is static.
     */
    protected ObjectMapper() {
    }

    public static void writeString(String value, MemoryOutputStream stream) {
        stream.writeBoolean(value == null);
        if (value != null) {
            // The length counts UTF-8 bytes, not chars: a one-char string such as é writes 2 as
            // its length.
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            stream.writeInt(bytes.length);
            stream.write(bytes);
        }
    }

    public static String readString(DataInputStream stream) throws IOException {
        if (stream.readBoolean()) {
            return null;
        }
        // A negative length read here throws NegativeArraySizeException rather than IOException.
        byte[] bytes = new byte[stream.readInt()];
        // readFully throws EOFException when fewer bytes remain than the length says.
        stream.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static void writeStringArray(String[] value, MemoryOutputStream stream) {
        // The array and each of its items carry their own null flag, so null entries survive the
        // round trip.
        stream.writeBoolean(value == null);
        if (value != null) {
            stream.writeInt(value.length);
            for (String item : value) {
                writeString(item, stream);
            }
        }
    }

    public static byte[] convert_StringArray_To_ByteArray(String[] value) {
        MemoryOutputStream stream = new MemoryOutputStream();
        writeStringArray(value, stream);
        return stream.getByteArray();
    }

    public static String[] convert_ByteArray_To_StringArray(byte[] bytes) {
        try {
            // Reads only as far as the encoding goes; any trailing bytes are ignored.
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(bytes));
            if (stream.readBoolean()) {
                return null;
            }
            String[] result = new String[stream.readInt()];
            for (int i = 0; i < result.length; i++) {
                result[i] = readString(stream);
            }
            return result;
        } catch (IOException e) {
            // Truncated input surfaces as IOException and is rethrown as IllegalArgumentException,
            // an unchecked type.
            throw new IllegalArgumentException("Malformed string array", e);
        }
    }

    public static byte[] convert_StringToStringMap_To_ByteArray(Map<String, String> value) {
        MemoryOutputStream stream = new MemoryOutputStream();
        // Same layout as a string array but with two strings per counted entry: a count of 2 means
        // four strings follow.
        stream.writeBoolean(value == null);
        if (value != null) {
            stream.writeInt(value.size());
            for (Map.Entry<String, String> entry : value.entrySet()) {
                writeString(entry.getKey(), stream);
                writeString(entry.getValue(), stream);
            }
        }
        return stream.getByteArray();
    }

    public static Map<String, String> convert_ByteArray_To_StringToStringMap(byte[] bytes) {
        try {
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(bytes));
            if (stream.readBoolean()) {
                return null;
            }
            int count = stream.readInt();
            // LinkedHashMap keeps the order the entries were written in; a repeated key keeps its
            // first position with the last value read.
            Map<String, String> result = new LinkedHashMap<>();
            for (int i = 0; i < count; i++) {
                // Key before value, the order the writer uses.
                String key = readString(stream);
                result.put(key, readString(stream));
            }
            return result;
        } catch (IOException e) {
            throw new IllegalArgumentException("Malformed string map", e);
        }
    }

    public static byte[] convert_IntArray_To_ByteArray(int[] value) {
        MemoryOutputStream stream = new MemoryOutputStream();
        stream.writeBoolean(value == null);
        if (value != null) {
            stream.writeInt(value.length);
            for (int item : value) {
                // Ints carry no per-item null flag, unlike the strings in a string array.
                stream.writeInt(item);
            }
        }
        return stream.getByteArray();
    }

    public static byte[] convert_Boolean_To_ByteArray(Boolean value) {
        MemoryOutputStream stream = new MemoryOutputStream();
        stream.writeBoolean(value == null);
        if (value != null) {
            // A non-null Boolean is two booleans: false for not-null, then the value itself.
            stream.writeBoolean(value);
        }
        return stream.getByteArray();
    }
}

/*
 * Static helpers that convert between byte arrays and numbers for the zip code. Every reader masks
 * each byte with 0xFF before shifting, so the sign bits of Java's signed bytes do not spread into
 * higher positions. None of them check bounds, so callers must supply enough bytes past offset.
 */
package com.tencent.mna.ztsdk.zip;

import java.io.DataInput;
import java.io.IOException;

import mna.net.lingala.zip4j.exception.ZipException;

public class ByteUtils {


    /**
     * Reuses the caller's buffer, which needs at least 4 bytes; a short input or any other
     * IOException is rethrown as ZipException.
     */
    public static int readInt(DataInput input, byte[] bytes) throws ZipException {
        try {
            input.readFully(bytes, 0, 4);
            return readInt(bytes, 0);
        } catch (IOException e) {
            throw new ZipException(e);
        }
    }


    // Little-endian 32-bit value
    public static int readInt(byte[] bytes, int offset) {
        // Example: bytes 01 02 03 04 give 0x04030201. The upper half is built as a 16-bit value
        // and then shifted by 16.
        return bytes[offset] & 0xFF |
                (bytes[offset + 1] & 0xFF) << 8 |
                (bytes[offset + 2] & 0xFF | (bytes[offset + 3] & 0xFF) << 8) << 16;
    }

    // Writes the value little-endian into the first 4 bytes and clears the rest of the 16-byte block
    public static void fillIntBuffer(byte[] bytes, int value, int length) {
        // Example: 0x01020304 gives 04 03 02 01 followed by twelve zeros. The loop always clears
        // indices 4 to 15, so bytes needs at least 16 elements.
        bytes[0] = (byte) (value);
        bytes[1] = (byte) (value >> 8);
        bytes[2] = (byte) (value >> 16);
        bytes[3] = (byte) (value >> 24);

        for (int i = 4; i < 16; i++)
            bytes[i] = 0;
    }

    public static byte[] toBytes(char[] chars) {
        // Calling getClass() on a null array throws NullPointerException before anything is
        // allocated.
        chars.getClass();
        byte[] result = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            // Keeps only the low 8 bits of each char, so 'A' (0x41) stays 0x41 while 0x4E2D
            // becomes 0x2D.
            result[i] = (byte) chars[i];
        }
        return result;
    }

    // Little-endian 64-bit value
    public static long readLong(byte[] bytes, int offset) {
        // bytes[offset] becomes the lowest byte, so 01 followed by seven 00 bytes gives 1.
        return (((((((long) (bytes[offset + 7] & 0xFF) << 8 | bytes[offset + 6] & 0xFF) << 8 |
                bytes[offset + 5] & 0xFF) << 8 | bytes[offset + 4] & 0xFF) << 8 |
                bytes[offset + 3] & 0xFF) << 8 | bytes[offset + 2] & 0xFF) << 8 |
                bytes[offset + 1] & 0xFF) << 8 | bytes[offset] & 0xFF;
    }

    // Big-endian 16-bit value
    public static final short readShort(byte[] bytes, int offset) {
        // Example: 12 34 gives 0x1234; a first byte of 0x80 or higher gives a negative short.
        return (short) ((short) ((short) (bytes[offset] & 0xFF) << 8) | bytes[offset + 1] & 0xFF);
    }

    // Little-endian unsigned 16-bit value
    public static int readUnsignedShort(byte[] bytes, int offset) {
        // Example: FF 01 gives 0x01FF, which is 511; the result is never negative.
        return bytes[offset] & 0xFF | (bytes[offset + 1] & 0xFF) << 8;
    }
}

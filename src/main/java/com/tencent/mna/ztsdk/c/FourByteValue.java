/*
 * Holds a 32-bit value in a long and writes it as four bytes, low byte first. For example,
 * 0x06054b50 becomes 0x50, 0x4B, 0x05, 0x06, the order the bytes appear in the file.
 */
package com.tencent.mna.ztsdk.c;

public final class FourByteValue implements Cloneable {

    private final long value;

    public FourByteValue(long value) {
        this.value = value;
    }


    public byte[] toBytes() {
        return new byte[] {
                (byte) (0xff & value), (byte) ((0xff00 & value) >> 8),
                (byte) ((0xff0000 & value) >> 16), (byte) ((0xff000000L & value) >> 24)
        };
    }

    public long getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return (o != null) && (o instanceof FourByteValue) && (value == ((FourByteValue) o).getValue());
    }

    @Override
    public int hashCode() {
        // Casting to int keeps hashCode consistent with equals, which compares the full long.
        return (int) value;
    }
}

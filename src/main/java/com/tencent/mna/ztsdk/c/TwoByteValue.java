/*
 * Unsigned 16-bit little-endian value, built from two bytes or from an int and written back as two
 * bytes, low byte first.
 */
package com.tencent.mna.ztsdk.c;

public final class TwoByteValue implements Cloneable {

    private int value;

    /**
     * the default offset can be zero.
     *
     * @param resource the source bytes, at least 2.
     */
    public TwoByteValue(byte[] resource) {
        this(resource, 0);
    }

    /**
     * @param resource the sources
     * @param offset the offset
     */
    public TwoByteValue(byte[] resource, int offset) {
        // Masking stops sign extension: the byte 0xFA would widen to -6 without it. With the mask,
        // bytes 0xFA, 0x96 give 0xFA + 0x9600 = 0x96FA.
        int low = 0x000000FF & resource[offset];
        int high = (0x0000FF00) & (resource[offset + 1] << 8);
        value = (high) + (low);
    }

    /**
     * @param aValue the value
     */
    public TwoByteValue(int aValue) {
        // The int is stored without masking, while toBytes keeps only its low 16 bits. So 0x10000
        // writes as 0, 0 and reads back as 0, which is not equal to the original.
        this.value = aValue;
    }

    public byte[] toBytes() {
        return new byte[] {(byte) (value & 0xFF), (byte) ((value & 0xFF00) >> 8)};
    }

    public int getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return (o != null) && (o instanceof TwoByteValue) && (value == ((TwoByteValue) o).getValue());
    }

    @Override
    public int hashCode() {
        return value;
    }
}

// Stand-in for Wire runtime 2.x (com.squareup.wire; the served jar's method signatures do not fit the code's overrides): protobuf wire types.
package com.squareup.wire;

public enum FieldEncoding {
    VARINT(0), FIXED64(1), LENGTH_DELIMITED(2), FIXED32(5);

    final int value;

    FieldEncoding(int value) {
        this.value = value;
    }

    static FieldEncoding get(int value) throws java.io.IOException {
        switch (value) {
            case 0:
                return VARINT;
            case 1:
                return FIXED64;
            case 2:
                return LENGTH_DELIMITED;
            case 5:
                return FIXED32;
            default:
                throw new java.net.ProtocolException("Unexpected FieldEncoding: " + value);
        }
    }

    /** The adapter that reads a field of this encoding as a plain value: Long, Integer or ByteString. */
    public ProtoAdapter<?> rawProtoAdapter() {
        switch (this) {
            case VARINT:
                return ProtoAdapter.UINT64;
            case FIXED32:
                return ProtoAdapter.FIXED32;
            case FIXED64:
                return ProtoAdapter.FIXED64;
            default:
                return ProtoAdapter.BYTES;
        }
    }
}

// Stand-in for Wire runtime 2.x (com.squareup.wire, see FieldEncoding): writes protobuf primitives to an Okio sink.
package com.squareup.wire;

import java.io.IOException;

import okio.BufferedSink;
import okio.ByteString;

public final class ProtoWriter {

    private final BufferedSink sink;

    public ProtoWriter(BufferedSink sink) {
        this.sink = sink;
    }

    static int tagSize(int tag) {
        return varint32Size(tag << 3);
    }

    /** Size of an int32 field value: negative numbers take ten bytes, as a sign-extended varint. */
    static int int32Size(int value) {
        return value >= 0 ? varint32Size(value) : 10;
    }

    static int varint32Size(int value) {
        if ((value & (0xffffffff << 7)) == 0) return 1;
        if ((value & (0xffffffff << 14)) == 0) return 2;
        if ((value & (0xffffffff << 21)) == 0) return 3;
        if ((value & (0xffffffff << 28)) == 0) return 4;
        return 5;
    }

    static int varint64Size(long value) {
        int size = 1;
        while ((value & ~0x7fL) != 0) {
            size++;
            value >>>= 7;
        }
        return size;
    }

    static int encodeZigZag32(int n) {
        return (n << 1) ^ (n >> 31);
    }

    static int decodeZigZag32(int n) {
        return (n >>> 1) ^ -(n & 1);
    }

    static long encodeZigZag64(long n) {
        return (n << 1) ^ (n >> 63);
    }

    static long decodeZigZag64(long n) {
        return (n >>> 1) ^ -(n & 1);
    }

    public void writeBytes(ByteString value) throws IOException {
        sink.write(value);
    }

    public void writeString(String value) throws IOException {
        sink.writeUtf8(value);
    }

    public void writeTag(int fieldNumber, FieldEncoding fieldEncoding) throws IOException {
        writeVarint32((fieldNumber << 3) | fieldEncoding.value);
    }

    void writeSignedVarint32(int value) throws IOException {
        if (value >= 0) {
            writeVarint32(value);
        } else {
            writeVarint64(value);
        }
    }

    public void writeVarint32(int value) throws IOException {
        while ((value & ~0x7f) != 0) {
            sink.writeByte((value & 0x7f) | 0x80);
            value >>>= 7;
        }
        sink.writeByte(value);
    }

    public void writeVarint64(long value) throws IOException {
        while ((value & ~0x7fL) != 0) {
            sink.writeByte(((int) value & 0x7f) | 0x80);
            value >>>= 7;
        }
        sink.writeByte((int) value);
    }

    public void writeFixed32(int value) throws IOException {
        sink.writeIntLe(value);
    }

    public void writeFixed64(long value) throws IOException {
        sink.writeLongLe(value);
    }
}

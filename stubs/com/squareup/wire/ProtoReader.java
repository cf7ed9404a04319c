// Stand-in for Wire runtime 2.x (com.squareup.wire, see FieldEncoding): reads protobuf fields, one nested message at a time, from an Okio source.
package com.squareup.wire;

import java.io.EOFException;
import java.io.IOException;
import java.net.ProtocolException;

import okio.BufferedSource;
import okio.ByteString;

/**
 * Usage: beginMessage, then nextTag until it answers -1, reading each field's value with the
 * read method of its encoding (or skip), then endMessage with the token beginMessage gave.
 * Scalars met in a length-delimited field are read as a packed run: nextTag answers the same tag
 * until the run is used up.
 */
public final class ProtoReader {

    private static final int STATE_TAG = 0;
    private static final int STATE_VARINT = 1;
    private static final int STATE_FIXED64 = 2;
    private static final int STATE_LENGTH_DELIMITED = 3;
    private static final int STATE_FIXED32 = 4;
    private static final int STATE_PACKED = 5;
    private static final int MAX_DEPTH = 65;

    private final BufferedSource source;
    private long pos;
    /** End of the message being read; Long.MAX_VALUE for the outermost one. */
    private long limit = Long.MAX_VALUE;
    /** End of the pending length-delimited value (or packed run). */
    private long valueLimit = Long.MAX_VALUE;
    private int state = STATE_LENGTH_DELIMITED;
    private int tag = -1;
    private int depth;
    private FieldEncoding nextFieldEncoding;

    public ProtoReader(BufferedSource source) {
        this.source = source;
    }

    /** Enters the message held by the pending length-delimited value; returns the token for endMessage. */
    public long beginMessage() throws IOException {
        if (state != STATE_LENGTH_DELIMITED) {
            throw new IllegalStateException("Unexpected call to beginMessage()");
        }
        if (++depth > MAX_DEPTH) {
            throw new IOException("Wire recursion limit exceeded");
        }
        long token = limit;
        limit = valueLimit;
        state = STATE_TAG;
        return token;
    }

    /** Leaves the message entered by the beginMessage that answered token. */
    public void endMessage(long token) throws IOException {
        if (state != STATE_TAG) {
            throw new IllegalStateException("Unexpected call to endMessage()");
        }
        if (limit != Long.MAX_VALUE && pos != limit) {
            throw new IOException("Expected to end at " + limit + " but was " + pos);
        }
        // An endMessage with no matching beginMessage is not refused in this stub, and depth
        // simply drops below zero; Wire's reader throws IllegalStateException in that case.
        depth--;
        limit = token;
        state = STATE_TAG;
    }

    /** The next field's tag, or -1 at the end of the current message. */
    public int nextTag() throws IOException {
        if (state == STATE_PACKED) {
            return tag;
        }
        if (state != STATE_TAG) {
            throw new IllegalStateException("Unexpected call to nextTag()");
        }
        while (true) {
            if (limit == Long.MAX_VALUE ? source.exhausted() : pos >= limit) {
                return -1;
            }
            int tagAndType = internalReadVarint32();
            if (tagAndType == 0) {
                throw new ProtocolException("Unexpected tag 0");
            }
            tag = tagAndType >>> 3;
            int type = tagAndType & 0x7;
            switch (type) {
                case 0:
                    nextFieldEncoding = FieldEncoding.VARINT;
                    state = STATE_VARINT;
                    return tag;
                case 1:
                    nextFieldEncoding = FieldEncoding.FIXED64;
                    state = STATE_FIXED64;
                    return tag;
                case 2:
                    nextFieldEncoding = FieldEncoding.LENGTH_DELIMITED;
                    int length = internalReadVarint32();
                    if (length < 0) {
                        throw new ProtocolException("Negative length: " + length);
                    }
                    valueLimit = pos + length;
                    if (valueLimit > limit) {
                        throw new EOFException();
                    }
                    state = STATE_LENGTH_DELIMITED;
                    return tag;
                case 5:
                    nextFieldEncoding = FieldEncoding.FIXED32;
                    state = STATE_FIXED32;
                    return tag;
                case 3:
                    skipGroup(tag);
                    continue;
                default:
                    throw new ProtocolException("Unexpected field encoding: " + type);
            }
        }
    }

    /** Encoding of the field whose tag nextTag just answered. */
    public FieldEncoding peekFieldEncoding() {
        return nextFieldEncoding;
    }

    /** Skips the value of the field whose tag nextTag just answered. */
    public void skip() throws IOException {
        switch (state) {
            case STATE_LENGTH_DELIMITED:
                readByteString();
                break;
            case STATE_VARINT:
                readVarint64();
                break;
            case STATE_FIXED64:
                readFixed64();
                break;
            case STATE_PACKED:
                source.require(valueLimit - pos);
                source.skip(valueLimit - pos);
                pos = valueLimit;
                state = STATE_TAG;
                break;
            case STATE_FIXED32:
                readFixed32();
                break;
            default:
                throw new IllegalStateException("Unexpected call to skip()");
        }
    }

    public ByteString readBytes() throws IOException {
        return readByteString();
    }

    public String readString() throws IOException {
        if (state != STATE_LENGTH_DELIMITED) {
            throw new ProtocolException("Expected LENGTH_DELIMITED but was " + state);
        }
        long count = valueLimit - pos;
        source.require(count);
        state = STATE_TAG;
        pos = valueLimit;
        return source.readUtf8(count);
    }

    public int readVarint32() throws IOException {
        beforeScalar(STATE_VARINT);
        int value = internalReadVarint32();
        afterScalar();
        return value;
    }

    public long readVarint64() throws IOException {
        beforeScalar(STATE_VARINT);
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            source.require(1);
            pos++;
            byte b = source.readByte();
            result |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                afterScalar();
                return result;
            }
        }
        throw new ProtocolException("Malformed VARINT");
    }

    public int readFixed32() throws IOException {
        beforeScalar(STATE_FIXED32);
        source.require(4);
        pos += 4;
        int value = source.readIntLe();
        afterScalar();
        return value;
    }

    public long readFixed64() throws IOException {
        beforeScalar(STATE_FIXED64);
        source.require(8);
        pos += 8;
        long value = source.readLongLe();
        afterScalar();
        return value;
    }

    private ByteString readByteString() throws IOException {
        if (state != STATE_LENGTH_DELIMITED) {
            throw new ProtocolException("Expected LENGTH_DELIMITED but was " + state);
        }
        long count = valueLimit - pos;
        source.require(count);
        state = STATE_TAG;
        pos = valueLimit;
        return source.readByteString(count);
    }

    private void beforeScalar(int expected) throws IOException {
        if (state == expected || state == STATE_PACKED) {
            return;
        }
        if (state == STATE_LENGTH_DELIMITED) {
            if (pos >= valueLimit) {
                throw new ProtocolException("Empty packed field");
            }
            state = STATE_PACKED;
            return;
        }
        throw new ProtocolException("Expected " + expected + " but was " + state);
    }

    private void afterScalar() throws IOException {
        if (state == STATE_PACKED) {
            if (pos > valueLimit) {
                throw new IOException("Packed value overran its field");
            }
            if (pos == valueLimit) {
                state = STATE_TAG;
            }
        } else {
            state = STATE_TAG;
        }
    }

    private int internalReadVarint32() throws IOException {
        int result = 0;
        for (int shift = 0; shift < 32; shift += 7) {
            source.require(1);
            pos++;
            byte b = source.readByte();
            result |= (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        // a sign-extended negative int32 carries five more bytes
        for (int i = 0; i < 5; i++) {
            source.require(1);
            pos++;
            if ((source.readByte() & 0x80) == 0) {
                return result;
            }
        }
        throw new ProtocolException("Malformed VARINT");
    }

    private void skipGroup(int expectedEndTag) throws IOException {
        while (limit == Long.MAX_VALUE ? !source.exhausted() : pos < limit) {
            int tagAndType = internalReadVarint32();
            // In this stub, a zero tag inside a skipped group is taken as a varint field numbered
            // 0 and skipped. Wire's reader throws ProtocolException for tag 0 here, as nextTag
            // does.
            int groupTag = tagAndType >>> 3;
            switch (tagAndType & 0x7) {
                case 0:
                    state = STATE_VARINT;
                    readVarint64();
                    break;
                case 1:
                    state = STATE_FIXED64;
                    readFixed64();
                    break;
                case 2:
                    long length = internalReadVarint32();
                    source.require(length);
                    source.skip(length);
                    pos += length;
                    break;
                case 3:
                    skipGroup(groupTag);
                    break;
                case 4:
                    if (groupTag != expectedEndTag) {
                        throw new ProtocolException("Unexpected end group");
                    }
                    state = STATE_TAG;
                    return;
                case 5:
                    state = STATE_FIXED32;
                    readFixed32();
                    break;
                default:
                    throw new ProtocolException("Unexpected field encoding");
            }
        }
        throw new EOFException();
    }
}

// Stand-in for Wire runtime 2.x (com.squareup.wire, see FieldEncoding): encodes and decodes one value type in protobuf form.
package com.squareup.wire;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;

/**
 * decode and redact declare the reflective exceptions that the generated message adapters of
 * this code base declare on their overrides.
 */
public abstract class ProtoAdapter<E> {

    private final FieldEncoding fieldEncoding;
    final Class<?> javaType;

    public ProtoAdapter(FieldEncoding fieldEncoding, Class<?> javaType) {
        this.fieldEncoding = fieldEncoding;
        this.javaType = javaType;
    }

    /** Size of value's encoding, without tag or length prefix. */
    public abstract int encodedSize(E value);

    public abstract void encode(ProtoWriter writer, E value) throws IOException;

    public abstract E decode(ProtoReader reader) throws IOException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException;

    /** A copy of value without its redacted fields; only message adapters can redact. */
    public E redact(E value) throws IOException, IllegalAccessException, InstantiationException,
            InvocationTargetException {
        throw new UnsupportedOperationException();
    }

    /** Size of value as a field: tag, length prefix when length-delimited, and value; 0 for null. */
    public int encodedSizeWithTag(int tag, E value) {
        if (value == null) {
            return 0;
        }
        int size = encodedSize(value);
        if (fieldEncoding == FieldEncoding.LENGTH_DELIMITED) {
            size += ProtoWriter.varint32Size(size);
        }
        return size + ProtoWriter.tagSize(tag);
    }

    /** Writes value as field tag; null writes nothing. */
    public void encodeWithTag(ProtoWriter writer, int tag, E value) throws IOException {
        if (value == null) {
            return;
        }
        writer.writeTag(tag, fieldEncoding);
        if (fieldEncoding == FieldEncoding.LENGTH_DELIMITED) {
            writer.writeVarint32(encodedSize(value));
        }
        encode(writer, value);
    }

    /**
     * Wire checks for a null sink or value and throws NullPointerException before writing. This
     * stub passes either one straight on, as do the byte array encode and decode below, so a null
     * fails later, if at all.
     */
    public void encode(BufferedSink sink, E value) throws IOException {
        encode(new ProtoWriter(sink), value);
    }

    public byte[] encode(E value) {
        Buffer buffer = new Buffer();
        try {
            encode(buffer, value);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return buffer.readByteArray();
    }

    public E decode(byte[] bytes) throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        return decode(new Buffer().write(bytes));
    }

    public E decode(BufferedSource source) throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        return decode(new ProtoReader(source));
    }

    public String toString(E value) {
        return value.toString();
    }

    /** An adapter for a repeated field: each element is its own tagged field. */
    public final ProtoAdapter<List<E>> asRepeated() {
        // A new adapter is built on each call, whereas Wire builds the repeated adapter once and
        // keeps it on this adapter. Encoding and decoding behave alike, but two calls here give
        // two distinct objects.
        final ProtoAdapter<E> element = this;
        return new ProtoAdapter<List<E>>(fieldEncoding, List.class) {
            @Override
            public int encodedSize(List<E> value) {
                throw new UnsupportedOperationException("Repeated values can only be sized with a tag.");
            }

            @Override
            public int encodedSizeWithTag(int tag, List<E> value) {
                int size = 0;
                for (E item : value) {
                    size += element.encodedSizeWithTag(tag, item);
                }
                return size;
            }

            @Override
            public void encode(ProtoWriter writer, List<E> value) {
                throw new UnsupportedOperationException("Repeated values can only be encoded with a tag.");
            }

            @Override
            public void encodeWithTag(ProtoWriter writer, int tag, List<E> value) throws IOException {
                for (E item : value) {
                    element.encodeWithTag(writer, tag, item);
                }
            }

            @Override
            public List<E> decode(ProtoReader reader) throws IOException, IllegalAccessException,
                    InstantiationException, NoSuchMethodException, InvocationTargetException {
                return Collections.singletonList(element.decode(reader));
            }
        };
    }

    /** An adapter for a map field: each entry is a tagged message with key 1 and value 2. */
    public static <K, V> ProtoAdapter<Map<K, V>> newMapAdapter(final ProtoAdapter<K> keyAdapter, final ProtoAdapter<V> valueAdapter) {
        return new ProtoAdapter<Map<K, V>>(FieldEncoding.LENGTH_DELIMITED, Map.class) {
            private int entrySize(K key, V value) {
                return keyAdapter.encodedSizeWithTag(1, key) + valueAdapter.encodedSizeWithTag(2, value);
            }

            @Override
            public int encodedSize(Map<K, V> value) {
                throw new UnsupportedOperationException("Maps can only be sized with a tag.");
            }

            @Override
            public int encodedSizeWithTag(int tag, Map<K, V> value) {
                int size = 0;
                for (Map.Entry<K, V> entry : value.entrySet()) {
                    int entrySize = entrySize(entry.getKey(), entry.getValue());
                    size += ProtoWriter.tagSize(tag) + ProtoWriter.varint32Size(entrySize) + entrySize;
                }
                return size;
            }

            @Override
            public void encode(ProtoWriter writer, Map<K, V> value) {
                throw new UnsupportedOperationException("Maps can only be encoded with a tag.");
            }

            @Override
            public void encodeWithTag(ProtoWriter writer, int tag, Map<K, V> value) throws IOException {
                for (Map.Entry<K, V> entry : value.entrySet()) {
                    writer.writeTag(tag, FieldEncoding.LENGTH_DELIMITED);
                    writer.writeVarint32(entrySize(entry.getKey(), entry.getValue()));
                    keyAdapter.encodeWithTag(writer, 1, entry.getKey());
                    valueAdapter.encodeWithTag(writer, 2, entry.getValue());
                }
            }

            /** One entry per call, as a one-element map. */
            @Override
            public Map<K, V> decode(ProtoReader reader) throws IOException, IllegalAccessException,
                    InstantiationException, NoSuchMethodException, InvocationTargetException {
                K key = null;
                V value = null;
                long token = reader.beginMessage();
                for (int tag; (tag = reader.nextTag()) != -1; ) {
                    if (tag == 1) {
                        key = keyAdapter.decode(reader);
                    } else if (tag == 2) {
                        value = valueAdapter.decode(reader);
                    } else {
                        reader.skip();
                    }
                }
                reader.endMessage(token);
                if (key == null) {
                    throw new IllegalStateException("Map entry with null key");
                }
                if (value == null) {
                    throw new IllegalStateException("Map entry with null value");
                }
                return Collections.singletonMap(key, value);
            }
        };
    }

    /** Thrown by an enum adapter for a number that names no constant. */
    public static final class EnumConstantNotFoundException extends IllegalArgumentException {
        public final int value;

        public EnumConstantNotFoundException(int value, Class<?> type) {
            super("Unknown enum tag " + value + " for " + type.getCanonicalName());
            this.value = value;
        }
    }

    private abstract static class Scalar<T> extends ProtoAdapter<T> {
        Scalar(FieldEncoding encoding, Class<?> type) {
            super(encoding, type);
        }

        @Override
        public abstract T decode(ProtoReader reader) throws IOException;
    }

    public static final ProtoAdapter<Boolean> BOOL = new Scalar<Boolean>(FieldEncoding.VARINT, Boolean.class) {
        @Override
        public int encodedSize(Boolean value) {
            return 1;
        }

        @Override
        public void encode(ProtoWriter writer, Boolean value) throws IOException {
            writer.writeVarint32(value ? 1 : 0);
        }

        @Override
        public Boolean decode(ProtoReader reader) throws IOException {
            int value = reader.readVarint32();
            if (value == 0) return Boolean.FALSE;
            if (value == 1) return Boolean.TRUE;
            throw new IOException(String.format("Invalid boolean value 0x%02x", value));
        }
    };

    public static final ProtoAdapter<Integer> INT32 = new Scalar<Integer>(FieldEncoding.VARINT, Integer.class) {
        @Override
        public int encodedSize(Integer value) {
            return ProtoWriter.int32Size(value);
        }

        @Override
        public void encode(ProtoWriter writer, Integer value) throws IOException {
            writer.writeSignedVarint32(value);
        }

        @Override
        public Integer decode(ProtoReader reader) throws IOException {
            return reader.readVarint32();
        }
    };

    public static final ProtoAdapter<Integer> UINT32 = new Scalar<Integer>(FieldEncoding.VARINT, Integer.class) {
        @Override
        public int encodedSize(Integer value) {
            return ProtoWriter.varint32Size(value);
        }

        @Override
        public void encode(ProtoWriter writer, Integer value) throws IOException {
            writer.writeVarint32(value);
        }

        @Override
        public Integer decode(ProtoReader reader) throws IOException {
            return reader.readVarint32();
        }
    };

    public static final ProtoAdapter<Integer> SINT32 = new Scalar<Integer>(FieldEncoding.VARINT, Integer.class) {
        @Override
        public int encodedSize(Integer value) {
            return ProtoWriter.varint32Size(ProtoWriter.encodeZigZag32(value));
        }

        @Override
        public void encode(ProtoWriter writer, Integer value) throws IOException {
            writer.writeVarint32(ProtoWriter.encodeZigZag32(value));
        }

        @Override
        public Integer decode(ProtoReader reader) throws IOException {
            return ProtoWriter.decodeZigZag32(reader.readVarint32());
        }
    };

    public static final ProtoAdapter<Integer> FIXED32 = new Scalar<Integer>(FieldEncoding.FIXED32, Integer.class) {
        @Override
        public int encodedSize(Integer value) {
            return 4;
        }

        @Override
        public void encode(ProtoWriter writer, Integer value) throws IOException {
            writer.writeFixed32(value);
        }

        @Override
        public Integer decode(ProtoReader reader) throws IOException {
            return reader.readFixed32();
        }
    };

    public static final ProtoAdapter<Integer> SFIXED32 = FIXED32;

    public static final ProtoAdapter<Long> INT64 = new Scalar<Long>(FieldEncoding.VARINT, Long.class) {
        @Override
        public int encodedSize(Long value) {
            return ProtoWriter.varint64Size(value);
        }

        @Override
        public void encode(ProtoWriter writer, Long value) throws IOException {
            writer.writeVarint64(value);
        }

        @Override
        public Long decode(ProtoReader reader) throws IOException {
            return reader.readVarint64();
        }
    };

    public static final ProtoAdapter<Long> UINT64 = INT64;

    public static final ProtoAdapter<Long> SINT64 = new Scalar<Long>(FieldEncoding.VARINT, Long.class) {
        @Override
        public int encodedSize(Long value) {
            return ProtoWriter.varint64Size(ProtoWriter.encodeZigZag64(value));
        }

        @Override
        public void encode(ProtoWriter writer, Long value) throws IOException {
            writer.writeVarint64(ProtoWriter.encodeZigZag64(value));
        }

        @Override
        public Long decode(ProtoReader reader) throws IOException {
            return ProtoWriter.decodeZigZag64(reader.readVarint64());
        }
    };

    public static final ProtoAdapter<Long> FIXED64 = new Scalar<Long>(FieldEncoding.FIXED64, Long.class) {
        @Override
        public int encodedSize(Long value) {
            return 8;
        }

        @Override
        public void encode(ProtoWriter writer, Long value) throws IOException {
            writer.writeFixed64(value);
        }

        @Override
        public Long decode(ProtoReader reader) throws IOException {
            return reader.readFixed64();
        }
    };

    public static final ProtoAdapter<Long> SFIXED64 = FIXED64;

    public static final ProtoAdapter<Float> FLOAT = new Scalar<Float>(FieldEncoding.FIXED32, Float.class) {
        @Override
        public int encodedSize(Float value) {
            return 4;
        }

        @Override
        public void encode(ProtoWriter writer, Float value) throws IOException {
            writer.writeFixed32(Float.floatToIntBits(value));
        }

        @Override
        public Float decode(ProtoReader reader) throws IOException {
            return Float.intBitsToFloat(reader.readFixed32());
        }
    };

    public static final ProtoAdapter<Double> DOUBLE = new Scalar<Double>(FieldEncoding.FIXED64, Double.class) {
        @Override
        public int encodedSize(Double value) {
            return 8;
        }

        @Override
        public void encode(ProtoWriter writer, Double value) throws IOException {
            writer.writeFixed64(Double.doubleToLongBits(value));
        }

        @Override
        public Double decode(ProtoReader reader) throws IOException {
            return Double.longBitsToDouble(reader.readFixed64());
        }
    };

    public static final ProtoAdapter<String> STRING = new Scalar<String>(FieldEncoding.LENGTH_DELIMITED, String.class) {
        @Override
        public int encodedSize(String value) {
            return (int) okio.Utf8.size(value);
        }

        @Override
        public void encode(ProtoWriter writer, String value) throws IOException {
            writer.writeString(value);
        }

        @Override
        public String decode(ProtoReader reader) throws IOException {
            return reader.readString();
        }
    };

    public static final ProtoAdapter<ByteString> BYTES = new Scalar<ByteString>(FieldEncoding.LENGTH_DELIMITED, ByteString.class) {
        @Override
        public int encodedSize(ByteString value) {
            return value.size();
        }

        @Override
        public void encode(ProtoWriter writer, ByteString value) throws IOException {
            writer.writeBytes(value);
        }

        @Override
        public ByteString decode(ProtoReader reader) throws IOException {
            return reader.readBytes();
        }
    };
}

// Stand-in for Wire runtime 2.x (com.squareup.wire, see FieldEncoding): base of generated immutable protobuf messages and their builders.
package com.squareup.wire;

import java.io.IOException;
import java.io.Serializable;

import okio.Buffer;
import okio.ByteString;

public abstract class Message<M extends Message<M, B>, B extends Message.Builder<M, B>> implements Serializable {

    private static final long serialVersionUID = 0L;

    private final transient ProtoAdapter<M> adapter;
    /** Fields of tags this message does not know, kept raw in wire form. */
    private final transient ByteString unknownFields;
    /** Cached hash; 0 means not computed yet. */
    protected transient int hashCode = 0;

    protected Message(ProtoAdapter<M> adapter, ByteString unknownFields) {
        if (adapter == null) {
            throw new NullPointerException("adapter == null");
        }
        if (unknownFields == null) {
            throw new NullPointerException("unknownFields == null");
        }
        this.adapter = adapter;
        this.unknownFields = unknownFields;
    }

    public final ByteString unknownFields() {
        return unknownFields != null ? unknownFields : ByteString.EMPTY;
    }

    /** A builder holding this message's values. */
    public abstract B newBuilder() throws IOException;

    public final ProtoAdapter<M> adapter() {
        return adapter;
    }

    @SuppressWarnings("unchecked")
    public final byte[] encode() {
        return adapter.encode((M) this);
    }

    public abstract static class Builder<T extends Message<T, B>, B extends Builder<T, B>> {
        private Buffer unknownFieldsBuffer;
        private ProtoWriter unknownFieldsWriter;

        protected Builder() {
        }

        @SuppressWarnings("unchecked")
        public final Builder<T, B> addUnknownFields(ByteString unknownFields) {
            if (unknownFields.size() > 0) {
                prepareUnknownFields();
                try {
                    unknownFieldsWriter.writeBytes(unknownFields);
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
            }
            return this;
        }

        /** Keeps value, read raw with fieldEncoding's adapter, as unknown field tag. */
        @SuppressWarnings("unchecked")
        public final Builder<T, B> addUnknownField(int tag, FieldEncoding fieldEncoding, Object value) {
            prepareUnknownFields();
            ProtoAdapter<Object> protoAdapter = (ProtoAdapter<Object>) fieldEncoding.rawProtoAdapter();
            try {
                protoAdapter.encodeWithTag(unknownFieldsWriter, tag, value);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            return this;
        }

        public final Builder<T, B> clearUnknownFields() {
            unknownFieldsWriter = null;
            unknownFieldsBuffer = null;
            return this;
        }

        /** The unknown fields gathered so far, in the order they were added. */
        public final ByteString buildUnknownFields() {
            return unknownFieldsBuffer != null ? unknownFieldsBuffer.clone().readByteString() : ByteString.EMPTY;
        }

        public abstract T build();

        private void prepareUnknownFields() {
            if (unknownFieldsBuffer == null) {
                unknownFieldsBuffer = new Buffer();
                unknownFieldsWriter = new ProtoWriter(unknownFieldsBuffer);
            }
        }
    }
}

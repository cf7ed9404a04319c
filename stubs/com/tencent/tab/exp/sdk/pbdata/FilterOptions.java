// Stand-in for TAB experiments (com.tencent.tab.exp.sdk.pbdata.FilterOptions): Wire message, which experiments a request asks for.
package com.tencent.tab.exp.sdk.pbdata;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Objects;

import okio.ByteString;

public final class FilterOptions extends Message<FilterOptions, FilterOptions.Builder> {
    public static final ProtoAdapter<FilterOptions> ADAPTER = new Adapter();

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String layer_code;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String scene_id;

    public FilterOptions(String layer_code, String scene_id) {
        this(layer_code, scene_id, ByteString.EMPTY);
    }

    public FilterOptions(String layer_code, String scene_id, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.layer_code = layer_code;
        this.scene_id = scene_id;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.layer_code = layer_code;
        builder.scene_id = scene_id;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof FilterOptions)) return false;
        FilterOptions o = (FilterOptions) other;
        return unknownFields().equals(o.unknownFields())
                && Objects.equals(layer_code, o.layer_code)
                && Objects.equals(scene_id, o.scene_id);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = Objects.hash(unknownFields(), layer_code, scene_id);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        return "FilterOptions{" + "layer_code=" + layer_code + ", " + "scene_id=" + scene_id + "}";
    }

    public static final class Builder extends Message.Builder<FilterOptions, Builder> {
        public String layer_code;
        public String scene_id;

        public Builder layer_code(String layer_code) {
            this.layer_code = layer_code;
            return this;
        }

        public Builder scene_id(String scene_id) {
            this.scene_id = scene_id;
            return this;
        }

        @Override
        public FilterOptions build() {
            return new FilterOptions(layer_code, scene_id, buildUnknownFields());
        }
    }

    private static final class Adapter extends ProtoAdapter<FilterOptions> {
        Adapter() {
            super(FieldEncoding.LENGTH_DELIMITED, FilterOptions.class);
        }

        @Override
        public int encodedSize(FilterOptions value) {
            return (value.layer_code != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.layer_code) : 0)
                    + (value.scene_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.scene_id) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, FilterOptions value) throws IOException {
            if (value.layer_code != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.layer_code);
            if (value.scene_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.scene_id);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public FilterOptions decode(ProtoReader reader) throws IOException, IllegalAccessException, InstantiationException,
                NoSuchMethodException, InvocationTargetException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.layer_code(ProtoAdapter.STRING.decode(reader)); break;
                    case 2: builder.scene_id(ProtoAdapter.STRING.decode(reader)); break;
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value;
                        try {
                            value = fieldEncoding.rawProtoAdapter().decode(reader);
                        } catch (ReflectiveOperationException e) {
                            throw new IOException(e);
                        }
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public FilterOptions redact(FilterOptions value) {
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}

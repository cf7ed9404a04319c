// Stand-in for TAB experiments (com.tencent.tab.exp.sdk.pbdata.ProfileValues): Wire message, values of one user profile key.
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

public final class ProfileValues extends Message<ProfileValues, ProfileValues.Builder> {
    public static final ProtoAdapter<ProfileValues> ADAPTER = new Adapter();

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String value;

    public ProfileValues(String value) {
        this(value, ByteString.EMPTY);
    }

    public ProfileValues(String value, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.value = value;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.value = value;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ProfileValues)) return false;
        ProfileValues o = (ProfileValues) other;
        return unknownFields().equals(o.unknownFields())
                && Objects.equals(value, o.value);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = Objects.hash(unknownFields(), value);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        return "ProfileValues{" + "value=" + value + "}";
    }

    public static final class Builder extends Message.Builder<ProfileValues, Builder> {
        public String value;

        public Builder value(String value) {
            this.value = value;
            return this;
        }

        @Override
        public ProfileValues build() {
            return new ProfileValues(value, buildUnknownFields());
        }
    }

    private static final class Adapter extends ProtoAdapter<ProfileValues> {
        Adapter() {
            super(FieldEncoding.LENGTH_DELIMITED, ProfileValues.class);
        }

        @Override
        public int encodedSize(ProfileValues value) {
            return (value.value != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.value) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, ProfileValues value) throws IOException {
            if (value.value != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.value);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public ProfileValues decode(ProtoReader reader) throws IOException, IllegalAccessException, InstantiationException,
                NoSuchMethodException, InvocationTargetException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.value(ProtoAdapter.STRING.decode(reader)); break;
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
        public ProfileValues redact(ProfileValues value) {
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}

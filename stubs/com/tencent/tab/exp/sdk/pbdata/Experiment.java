// Stand-in for TAB experiments (com.tencent.tab.exp.sdk.pbdata.Experiment): Wire message, one experiment assigned to the user.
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

public final class Experiment extends Message<Experiment, Experiment.Builder> {
    public static final ProtoAdapter<Experiment> ADAPTER = new Adapter();

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String gray_id;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String exp_name;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String layer_code;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String layer_name;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String assignment;

    public Experiment(String gray_id, String exp_name, String layer_code, String layer_name, String assignment) {
        this(gray_id, exp_name, layer_code, layer_name, assignment, ByteString.EMPTY);
    }

    public Experiment(String gray_id, String exp_name, String layer_code, String layer_name, String assignment, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.gray_id = gray_id;
        this.exp_name = exp_name;
        this.layer_code = layer_code;
        this.layer_name = layer_name;
        this.assignment = assignment;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.gray_id = gray_id;
        builder.exp_name = exp_name;
        builder.layer_code = layer_code;
        builder.layer_name = layer_name;
        builder.assignment = assignment;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Experiment)) return false;
        Experiment o = (Experiment) other;
        return unknownFields().equals(o.unknownFields())
                && Objects.equals(gray_id, o.gray_id)
                && Objects.equals(exp_name, o.exp_name)
                && Objects.equals(layer_code, o.layer_code)
                && Objects.equals(layer_name, o.layer_name)
                && Objects.equals(assignment, o.assignment);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = Objects.hash(unknownFields(), gray_id, exp_name, layer_code, layer_name, assignment);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        return "Experiment{" + "gray_id=" + gray_id + ", " + "exp_name=" + exp_name + ", " + "layer_code=" + layer_code + ", " + "layer_name=" + layer_name + ", " + "assignment=" + assignment + "}";
    }

    public static final class Builder extends Message.Builder<Experiment, Builder> {
        public String gray_id;
        public String exp_name;
        public String layer_code;
        public String layer_name;
        public String assignment;

        public Builder gray_id(String gray_id) {
            this.gray_id = gray_id;
            return this;
        }

        public Builder exp_name(String exp_name) {
            this.exp_name = exp_name;
            return this;
        }

        public Builder layer_code(String layer_code) {
            this.layer_code = layer_code;
            return this;
        }

        public Builder layer_name(String layer_name) {
            this.layer_name = layer_name;
            return this;
        }

        public Builder assignment(String assignment) {
            this.assignment = assignment;
            return this;
        }

        @Override
        public Experiment build() {
            return new Experiment(gray_id, exp_name, layer_code, layer_name, assignment, buildUnknownFields());
        }
    }

    private static final class Adapter extends ProtoAdapter<Experiment> {
        Adapter() {
            super(FieldEncoding.LENGTH_DELIMITED, Experiment.class);
        }

        @Override
        public int encodedSize(Experiment value) {
            return (value.gray_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.gray_id) : 0)
                    + (value.exp_name != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.exp_name) : 0)
                    + (value.layer_code != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.layer_code) : 0)
                    + (value.layer_name != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.layer_name) : 0)
                    + (value.assignment != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.assignment) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, Experiment value) throws IOException {
            if (value.gray_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.gray_id);
            if (value.exp_name != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.exp_name);
            if (value.layer_code != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.layer_code);
            if (value.layer_name != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.layer_name);
            if (value.assignment != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.assignment);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public Experiment decode(ProtoReader reader) throws IOException, IllegalAccessException, InstantiationException,
                NoSuchMethodException, InvocationTargetException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.gray_id(ProtoAdapter.STRING.decode(reader)); break;
                    case 2: builder.exp_name(ProtoAdapter.STRING.decode(reader)); break;
                    case 3: builder.layer_code(ProtoAdapter.STRING.decode(reader)); break;
                    case 4: builder.layer_name(ProtoAdapter.STRING.decode(reader)); break;
                    case 5: builder.assignment(ProtoAdapter.STRING.decode(reader)); break;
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
        public Experiment redact(Experiment value) {
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}

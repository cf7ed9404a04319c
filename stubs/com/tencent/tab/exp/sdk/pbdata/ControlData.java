// Stand-in for TAB experiments (com.tencent.tab.exp.sdk.pbdata.ControlData): Wire message, how the client refreshes.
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

public final class ControlData extends Message<ControlData, ControlData.Builder> {
    public static final ProtoAdapter<ControlData> ADAPTER = new Adapter();

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer refresh_interval_seconds;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
    public final Boolean report_enabled;

    public ControlData(Integer refresh_interval_seconds, Boolean report_enabled) {
        this(refresh_interval_seconds, report_enabled, ByteString.EMPTY);
    }

    public ControlData(Integer refresh_interval_seconds, Boolean report_enabled, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.refresh_interval_seconds = refresh_interval_seconds;
        this.report_enabled = report_enabled;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.refresh_interval_seconds = refresh_interval_seconds;
        builder.report_enabled = report_enabled;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ControlData)) return false;
        ControlData o = (ControlData) other;
        return unknownFields().equals(o.unknownFields())
                && Objects.equals(refresh_interval_seconds, o.refresh_interval_seconds)
                && Objects.equals(report_enabled, o.report_enabled);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = Objects.hash(unknownFields(), refresh_interval_seconds, report_enabled);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        return "ControlData{" + "refresh_interval_seconds=" + refresh_interval_seconds + ", " + "report_enabled=" + report_enabled + "}";
    }

    public static final class Builder extends Message.Builder<ControlData, Builder> {
        public Integer refresh_interval_seconds;
        public Boolean report_enabled;

        public Builder refresh_interval_seconds(Integer refresh_interval_seconds) {
            this.refresh_interval_seconds = refresh_interval_seconds;
            return this;
        }

        public Builder report_enabled(Boolean report_enabled) {
            this.report_enabled = report_enabled;
            return this;
        }

        @Override
        public ControlData build() {
            return new ControlData(refresh_interval_seconds, report_enabled, buildUnknownFields());
        }
    }

    private static final class Adapter extends ProtoAdapter<ControlData> {
        Adapter() {
            super(FieldEncoding.LENGTH_DELIMITED, ControlData.class);
        }

        @Override
        public int encodedSize(ControlData value) {
            return (value.refresh_interval_seconds != null ? ProtoAdapter.INT32.encodedSizeWithTag(1, value.refresh_interval_seconds) : 0)
                    + (value.report_enabled != null ? ProtoAdapter.BOOL.encodedSizeWithTag(2, value.report_enabled) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, ControlData value) throws IOException {
            if (value.refresh_interval_seconds != null) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.refresh_interval_seconds);
            if (value.report_enabled != null) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.report_enabled);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public ControlData decode(ProtoReader reader) throws IOException, IllegalAccessException, InstantiationException,
                NoSuchMethodException, InvocationTargetException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.refresh_interval_seconds(ProtoAdapter.INT32.decode(reader)); break;
                    case 2: builder.report_enabled(ProtoAdapter.BOOL.decode(reader)); break;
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
        public ControlData redact(ControlData value) {
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}

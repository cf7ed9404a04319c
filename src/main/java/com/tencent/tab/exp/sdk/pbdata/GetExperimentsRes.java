/*
 * A protobuf message type for the Wire runtime that holds a return code, a text message, a
 * string-keyed map of Experiment values, control data, a time version and an update type.
 * Instances come from Builder, whose build() passes its fields and gathered unknown fields to the
 * full constructor. That constructor freezes the map. GetExperimentsResAdapter writes and reads
 * tags 1 to 6 and keeps unrecognised tags and unknown enum numbers as unknown fields, so they
 * survive a decode-encode round trip. equals and hashCode include those unknown fields, and the
 * hash is cached after the first call.
 */
package com.tencent.tab.exp.sdk.pbdata;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import okio.ByteString;

public final class GetExperimentsRes extends Message<GetExperimentsRes, GetExperimentsRes.Builder> {

    private static final long serialVersionUID = 0L;

    /**
     * The single shared adapter is handed to the Message base in the constructor, so serialization
     * of any instance goes through GetExperimentsResAdapter.
     */
    public static final ProtoAdapter<GetExperimentsRes> ADAPTER = new GetExperimentsResAdapter();

    /**
     * The DEFAULT_ constants are never applied by the constructor, builder or decoder here; an
     * absent scalar or enum field stays null.
     */
    public static final RetCode DEFAULT_RET_CODE = RetCode.RET_CODE_UNKNOWN;

    public static final String DEFAULT_MSG = "";

    public static final Integer DEFAULT_TIME_VERSION = 0;

    public static final DataUpdateType DEFAULT_DATA_UPDATE_TYPE = DataUpdateType.DATA_UPDATE_TYPE_UNKNOWN;

    @WireField(
            tag = 1,
            adapter = "com.tencent.tab.exp.sdk.pbdata.RetCode#ADAPTER"
    )
    public final RetCode ret_code;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String msg;

    /**
     * Unlike the other fields, this map is used without null checks in equals, hashCode, toString
     * and encode, and the builder starts it as an empty map.
     */
    @WireField(
            keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
            adapter = "com.tencent.tab.exp.sdk.pbdata.Experiment#ADAPTER",
            tag = 3
    )
    public final Map<String, Experiment> exp_data;

    @WireField(
            tag = 4,
            adapter = "com.tencent.tab.exp.sdk.pbdata.ControlData#ADAPTER"
    )
    public final ControlData control_data;

    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer time_version;

    @WireField(
            tag = 6,
            adapter = "com.tencent.tab.exp.sdk.pbdata.DataUpdateType#ADAPTER"
    )
    public final DataUpdateType data_update_type;

    public GetExperimentsRes(RetCode ret_code, String msg, Map<String, Experiment> exp_data, ControlData control_data,
            Integer time_version, DataUpdateType data_update_type) {
        this(ret_code, msg, exp_data, control_data, time_version, data_update_type, ByteString.EMPTY);
    }

    /**
     * The map is stored as an immutable copy, so changing the builder's map after build() does not
     * alter this message.
     */
    public GetExperimentsRes(RetCode ret_code, String msg, Map<String, Experiment> exp_data, ControlData control_data,
            Integer time_version, DataUpdateType data_update_type, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.ret_code = ret_code;
        this.msg = msg;
        this.exp_data = Internal.immutableCopyOf("exp_data", exp_data);
        this.control_data = control_data;
        this.time_version = time_version;
        this.data_update_type = data_update_type;
    }

    /**
     * The map is copied into a mutable one, so edits made through the builder never reach this
     * message; unknown fields are carried over, so a rebuilt message keeps them.
     */
    public Builder newBuilder() throws IOException {
        Builder builder = new Builder();
        builder.ret_code = ret_code;
        builder.msg = msg;
        builder.exp_data = Internal.copyOf("exp_data", exp_data);
        builder.control_data = control_data;
        builder.time_version = time_version;
        builder.data_update_type = data_update_type;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetExperimentsRes)) return false;
        GetExperimentsRes o = (GetExperimentsRes) other;
        // Unknown fields take part in equality, so two messages with identical known fields but
        // different unread tags are unequal.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(ret_code, o.ret_code)
                && Internal.equals(msg, o.msg)
                && exp_data.equals(o.exp_data)
                && Internal.equals(control_data, o.control_data)
                && Internal.equals(time_version, o.time_version)
                && Internal.equals(data_update_type, o.data_update_type);
    }

    @Override
    public int hashCode() {
        // The inherited hashCode field caches the result, with 0 meaning not yet computed; a
        // message whose hash really is 0 is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (ret_code != null ? ret_code.hashCode() : 0);
            result = result * 37 + (msg != null ? msg.hashCode() : 0);
            result = result * 37 + exp_data.hashCode();
            result = result * 37 + (control_data != null ? control_data.hashCode() : 0);
            result = result * 37 + (time_version != null ? time_version.hashCode() : 0);
            result = result * 37 + (data_update_type != null ? data_update_type.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Every part starts with ", " and the final replace swaps the first two characters for the
        // prefix: with only msg "ok" set, ", msg=ok" becomes "GetExperimentsRes{msg=ok}". With
        // nothing set, the empty text becomes "GetExperimentsRes{}".
        StringBuilder builder = new StringBuilder();
        if (ret_code != null) builder.append(", ret_code=").append(ret_code);
        if (msg != null) builder.append(", msg=").append(msg);
        if (!exp_data.isEmpty()) builder.append(", exp_data=").append(exp_data);
        if (control_data != null) builder.append(", control_data=").append(control_data);
        if (time_version != null) builder.append(", time_version=").append(time_version);
        if (data_update_type != null) builder.append(", data_update_type=").append(data_update_type);
        return builder.replace(0, 2, "GetExperimentsRes{").append('}').toString();
    }

    private static final class GetExperimentsResAdapter extends ProtoAdapter<GetExperimentsRes> {

        private final ProtoAdapter<Map<String, Experiment>> expDataAdapter;

        GetExperimentsResAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, GetExperimentsRes.class);
            // The map adapter is built once per adapter instance; it writes each entry as its own
            // tag-3 record holding a key and a value.
            expDataAdapter = newMapAdapter(ProtoAdapter.STRING, Experiment.ADAPTER);
        }

        @Override
        public int encodedSize(GetExperimentsRes value) {
            // The size must match what encode writes: null fields add nothing, an empty map adds
            // nothing, and the raw unknown bytes are counted at their full length.
            return (value.ret_code != null ? RetCode.ADAPTER.encodedSizeWithTag(1, value.ret_code) : 0)
                    + (value.msg != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.msg) : 0)
                    + expDataAdapter.encodedSizeWithTag(3, value.exp_data)
                    + (value.control_data != null ? ControlData.ADAPTER.encodedSizeWithTag(4, value.control_data) : 0)
                    + (value.time_version != null ? ProtoAdapter.INT32.encodedSizeWithTag(5, value.time_version) : 0)
                    + (value.data_update_type != null ? DataUpdateType.ADAPTER
                    .encodedSizeWithTag(6, value.data_update_type) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, GetExperimentsRes value) throws IOException {
            if (value.ret_code != null) RetCode.ADAPTER.encodeWithTag(writer, 1, value.ret_code);
            if (value.msg != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.msg);
            expDataAdapter.encodeWithTag(writer, 3, value.exp_data);
            if (value.control_data != null) {
                ControlData.ADAPTER.encodeWithTag(writer, 4, value.control_data);
            }
            if (value.time_version != null) ProtoAdapter.INT32.encodeWithTag(writer, 5, value.time_version);
            if (value.data_update_type != null) {
                DataUpdateType.ADAPTER.encodeWithTag(writer, 6, value.data_update_type);
            }
            // Unknown fields are appended verbatim after the known tags, which is how values read
            // under unrecognised tags are written back unchanged.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public GetExperimentsRes decode(ProtoReader reader) throws IOException, IllegalAccessException,
                InstantiationException, NoSuchMethodException, InvocationTargetException {
            Builder builder = new Builder();
            // The token returned here must be given to endMessage to close this message's
            // length-delimited scope; nextTag yields -1 when that scope is exhausted.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        try {
                            builder.ret_code(RetCode.ADAPTER.decode(reader));
                        } catch (EnumConstantNotFoundException e) {
                            // A RetCode number outside the known constants is not an error: it is
                            // kept as a varint unknown field under tag 1, so re-encoding
                            // reproduces it.
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 2:
                        builder.msg(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        // Each map entry arrives as a separate tag-3 record, so entries are merged
                        // one by one; a key seen twice keeps its later value.
                        builder.exp_data.putAll(expDataAdapter.decode(reader));
                        break;
                    case 4:
                        builder.control_data(ControlData.ADAPTER.decode(reader));
                        break;
                    case 5:
                        // For single-valued fields a repeated tag simply overwrites, so the last
                        // occurrence wins.
                        builder.time_version(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 6:
                        try {
                            builder.data_update_type(DataUpdateType.ADAPTER.decode(reader));
                        } catch (EnumConstantNotFoundException e) {
                            // As with tag 1, an unrecognised DataUpdateType number is preserved as
                            // a varint unknown field instead of failing the decode.
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    default:
                        // An unrecognised tag is read with the raw adapter matching its wire type
                        // and kept together with that type, so encode can emit it again.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public GetExperimentsRes redact(GetExperimentsRes value) throws IOException, IllegalAccessException,
                InstantiationException, InvocationTargetException {
            // Redaction works on a builder copy, so the original message is untouched. It redacts
            // each Experiment value and the control data, and then drops all unknown fields.
            Builder builder = value.newBuilder();
            Internal.redactElements(builder.exp_data, Experiment.ADAPTER);
            if (builder.control_data != null) {
                builder.control_data = ControlData.ADAPTER.redact(builder.control_data);
            }
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * A mutable holder whose public fields may be set directly or through the chaining setters;
     * nothing is validated until build().
     */
    public static final class Builder extends Message.Builder<GetExperimentsRes, Builder> {

        public RetCode ret_code;

        public String msg;

        public Map<String, Experiment> exp_data;

        public ControlData control_data;

        public Integer time_version;

        public DataUpdateType data_update_type;

        public Builder() {
            // The builder starts with an empty mutable map so the decoder can merge entries into
            // it without first checking for null.
            exp_data = Internal.newMutableMap();
        }

        public Builder ret_code(RetCode ret_code) {
            this.ret_code = ret_code;
            return this;
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder exp_data(Map<String, Experiment> exp_data) {
            // Null keys or values are rejected here; the map reference itself is stored without
            // copying, and the copy happens only when build() runs.
            Internal.checkElementsNotNull(exp_data);
            this.exp_data = exp_data;
            return this;
        }

        public Builder control_data(ControlData control_data) {
            this.control_data = control_data;
            return this;
        }

        public Builder time_version(Integer time_version) {
            this.time_version = time_version;
            return this;
        }

        public Builder data_update_type(DataUpdateType data_update_type) {
            this.data_update_type = data_update_type;
            return this;
        }

        @Override
        public GetExperimentsRes build() {
            // No field is required, so any mix of null fields builds; unknown fields gathered
            // during decode or via addUnknownFields are packed into the message here.
            return new GetExperimentsRes(ret_code, msg, exp_data, control_data, time_version, data_update_type,
                    super.buildUnknownFields());
        }
    }
}

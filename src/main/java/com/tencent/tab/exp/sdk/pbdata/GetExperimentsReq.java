/*
 * Defines a protobuf request message with an app id, a guid, two string-keyed maps, a nested
 * filter-options message and an int32 time version, plus its immutable value type, a mutable
 * Builder and a Wire ProtoAdapter. Decoding feeds wire fields into a Builder, and build() hands
 * them to the full constructor, which freezes the maps into immutable copies. Encoding, size
 * computation and redaction all read the finished message's public final fields. Unrecognised tags
 * are carried through as unknownFields, so a decode followed by an encode keeps them.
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

public final class GetExperimentsReq extends Message<GetExperimentsReq, GetExperimentsReq.Builder> {

  /**
   * Single shared codec instance; the constructor passes it to Message so serialization of any
   * instance goes through ProtoAdapter_GetExperimentsReq.
   */
  public static final ProtoAdapter<GetExperimentsReq> ADAPTER = new ProtoAdapter_GetExperimentsReq();

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_APP_ID = "";

  public static final String DEFAULT_GUID = "";

  public static final Integer DEFAULT_TIME_VERSION = 0;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String app_id;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String guid;

  /**
   * Map field on tag 3: each entry travels as its own tag-3 record, encoded with a STRING key and
   * a ProfileValues value.
   */
  @WireField(
      tag = 3,
      keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
      adapter = "com.tencent.tab.exp.sdk.pbdata.ProfileValues#ADAPTER"
  )
  public final Map<String, ProfileValues> profiles;

  @WireField(
      tag = 4,
      keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final Map<String, String> extra_params;

  @WireField(
      tag = 10,
      adapter = "com.tencent.tab.exp.sdk.pbdata.FilterOptions#ADAPTER"
  )
  public final FilterOptions filter_options;

  @WireField(
      tag = 11,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer time_version;

  /**
   * Convenience constructor for messages with no unknown fields; it delegates with
   * ByteString.EMPTY.
   */
  public GetExperimentsReq(String app_id, String guid, Map<String, ProfileValues> profiles,
      Map<String, String> extra_params, FilterOptions filter_options, Integer time_version) {
    this(app_id, guid, profiles, extra_params, filter_options, time_version, ByteString.EMPTY);
  }

  public GetExperimentsReq(String app_id, String guid, Map<String, ProfileValues> profiles,
      Map<String, String> extra_params, FilterOptions filter_options, Integer time_version,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.app_id = app_id;
    this.guid = guid;
    // Maps are stored as immutable copies, so later changes to the caller's or a Builder's map do
    // not reach this message.
    this.profiles = Internal.immutableCopyOf("profiles", profiles);
    this.extra_params = Internal.immutableCopyOf("extra_params", extra_params);
    this.filter_options = filter_options;
    this.time_version = time_version;
  }

  @Override
  public Builder newBuilder() throws IOException {
    Builder builder = new Builder();
    builder.app_id = app_id;
    builder.guid = guid;
    // Mutable copies let the Builder be edited without touching this message's immutable maps.
    builder.profiles = Internal.copyOf("profiles", profiles);
    builder.extra_params = Internal.copyOf("extra_params", extra_params);
    builder.filter_options = filter_options;
    builder.time_version = time_version;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GetExperimentsReq)) return false;
    GetExperimentsReq o = (GetExperimentsReq) other;
    // Maps are compared with plain equals and no null guard, while the nullable scalar and nested
    // fields go through Internal.equals.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(app_id, o.app_id)
        && Internal.equals(guid, o.guid)
        && profiles.equals(o.profiles)
        && extra_params.equals(o.extra_params)
        && Internal.equals(filter_options, o.filter_options)
        && Internal.equals(time_version, o.time_version);
  }

  @Override
  public int hashCode() {
    // The hash is cached in Message's hashCode field, with 0 meaning not yet computed; a message
    // whose real hash is 0 is therefore recomputed on every call.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (app_id != null ? app_id.hashCode() : 0);
      result = result * 37 + (guid != null ? guid.hashCode() : 0);
      result = result * 37 + profiles.hashCode();
      result = result * 37 + extra_params.hashCode();
      result = result * 37 + (filter_options != null ? filter_options.hashCode() : 0);
      result = result * 37 + (time_version != null ? time_version.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (app_id != null) builder.append(", app_id=").append(app_id);
    if (guid != null) builder.append(", guid=").append(guid);
    if (!profiles.isEmpty()) builder.append(", profiles=").append(profiles);
    if (!extra_params.isEmpty()) builder.append(", extra_params=").append(extra_params);
    if (filter_options != null) builder.append(", filter_options=").append(filter_options);
    if (time_version != null) builder.append(", time_version=").append(time_version);
    // Every present field is written with a leading ", ", and replacing the first two characters
    // swaps that separator for the header. For example, only guid "g" gives ", guid=g" and then
    // "GetExperimentsReq{guid=g}", while no fields give "GetExperimentsReq{}".
    return builder.replace(0, 2, "GetExperimentsReq{").append('}').toString();
  }

  /**
   * Mutable staging area used by callers and by decode; its fields are public, so decode can add
   * to the maps directly.
   */
  public static final class Builder extends Message.Builder<GetExperimentsReq, Builder> {
    public String app_id;

    public String guid;

    public Map<String, ProfileValues> profiles;

    public Map<String, String> extra_params;

    public FilterOptions filter_options;

    public Integer time_version;

    /**
     * The maps start empty rather than null, so decode can putAll into them straight away.
     */
    public Builder() {
      profiles = Internal.newMutableMap();
      extra_params = Internal.newMutableMap();
    }

    public Builder app_id(String app_id) {
      this.app_id = app_id;
      return this;
    }

    public Builder guid(String guid) {
      this.guid = guid;
      return this;
    }

    /**
     * Elements are checked, but the caller's map is kept by reference until build() copies it.
     */
    public Builder profiles(Map<String, ProfileValues> profiles) {
      Internal.checkElementsNotNull(profiles);
      this.profiles = profiles;
      return this;
    }

    public Builder extra_params(Map<String, String> extra_params) {
      Internal.checkElementsNotNull(extra_params);
      this.extra_params = extra_params;
      return this;
    }

    public Builder filter_options(FilterOptions filter_options) {
      this.filter_options = filter_options;
      return this;
    }

    public Builder time_version(Integer time_version) {
      this.time_version = time_version;
      return this;
    }

    @Override
    public GetExperimentsReq build() {
      // super.buildUnknownFields() collects whatever addUnknownField gathered during decoding, or
      // what newBuilder copied over.
      return new GetExperimentsReq(app_id, guid, profiles, extra_params, filter_options, time_version, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_GetExperimentsReq extends ProtoAdapter<GetExperimentsReq> {
    private final ProtoAdapter<Map<String, ProfileValues>> profilesAdapter = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProfileValues.ADAPTER);

    private final ProtoAdapter<Map<String, String>> extra_paramsAdapter = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);

    ProtoAdapter_GetExperimentsReq() {
      super(FieldEncoding.LENGTH_DELIMITED, GetExperimentsReq.class);
    }

    @Override
    public GetExperimentsReq decode(ProtoReader reader) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Reads tags until nextTag returns -1 at the end of this message. A repeated scalar tag
      // overwrites the earlier value, so the last one wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.app_id(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.guid(ProtoAdapter.STRING.decode(reader)); break;
          // Each tag-3 record decodes to a one-entry map that is merged in; a duplicate key keeps
          // the later value.
          case 3: builder.profiles.putAll(profilesAdapter.decode(reader)); break;
          case 4: builder.extra_params.putAll(extra_paramsAdapter.decode(reader)); break;
          case 10: builder.filter_options(FilterOptions.ADAPTER.decode(reader)); break;
          case 11: builder.time_version(ProtoAdapter.INT32.decode(reader)); break;
          default: {
            // The field's wire encoding is peeked so its raw value can be read and preserved
            // without knowing its type.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // endMessage must be given the token from beginMessage to close this nested read.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public void encode(ProtoWriter writer, GetExperimentsReq value) throws IOException {
      if (value.app_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.app_id);
      if (value.guid != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.guid);
      // Maps are always handed to their adapters, even when empty; the map adapter writes one
      // tagged entry per key.
      profilesAdapter.encodeWithTag(writer, 3, value.profiles);
      extra_paramsAdapter.encodeWithTag(writer, 4, value.extra_params);
      if (value.filter_options != null) FilterOptions.ADAPTER.encodeWithTag(writer, 10, value.filter_options);
      if (value.time_version != null) ProtoAdapter.INT32.encodeWithTag(writer, 11, value.time_version);
      // Unknown fields are appended raw after the known ones, so fields from a newer schema
      // survive re-encoding.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public int encodedSize(GetExperimentsReq value) {
      // Must count exactly the bytes encode writes, with the same null checks and tags, or length
      // prefixes will not match the output.
      return (value.app_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.app_id) : 0)
          + (value.guid != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.guid) : 0)
          + profilesAdapter.encodedSizeWithTag(3, value.profiles)
          + extra_paramsAdapter.encodedSizeWithTag(4, value.extra_params)
          + (value.filter_options != null ? FilterOptions.ADAPTER.encodedSizeWithTag(10, value.filter_options) : 0)
          + (value.time_version != null ? ProtoAdapter.INT32.encodedSizeWithTag(11, value.time_version) : 0)
          + value.unknownFields().size();
    }

    /**
     * Returns a copy with ProfileValues entries and filter_options redacted through their own
     * adapters and unknown fields dropped; app_id, guid, extra_params and time_version are copied
     * unchanged.
     */
    @Override
    public GetExperimentsReq redact(GetExperimentsReq value) throws IOException, IllegalAccessException, InstantiationException, InvocationTargetException {
      Builder builder = value.newBuilder();
      Internal.redactElements(builder.profiles, ProfileValues.ADAPTER);
      if (builder.filter_options != null) builder.filter_options = FilterOptions.ADAPTER.redact(builder.filter_options);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}

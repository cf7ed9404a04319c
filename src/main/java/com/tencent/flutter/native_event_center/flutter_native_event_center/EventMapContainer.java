/*
 * Serializable pair of an event id and a raw Map, encoded as eventId then eventMap and decoded in
 * that same order. readFields keeps a decoded value only if it is a String for the id or a Map for
 * the data. Otherwise the field keeps its previous value, null on a fresh instance.
 */
package com.tencent.flutter.native_event_center.flutter_native_event_center;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Map;

@Keep
public class EventMapContainer implements NioSerializable {

    public String eventId;

    public Map eventMap;

    @Override
    public void readFields(@NonNull final SerializableCodec codec, @NonNull final ByteBuffer buffer) {
        Object object = codec.decode(buffer);
        if (object instanceof String) {
            eventId = (String)object;
        }
        object = codec.decode(buffer);
        if (object instanceof Map) {
            eventMap = (Map)object;
        }
    }

    @Override
    public void writeFields(@NonNull final SerializableCodec codec, @NonNull final ByteArrayOutputStream stream) {
        codec.encode(eventId, stream);
        codec.encode(eventMap, stream);
    }

    @Override
    public String toString() {
        // For id a and a HashMap holding k to v, the result is
        // {EventMapContainer:{eventId:a,eventMap:{k=v}}}.
        StringBuilder builder = new StringBuilder();
        builder.append("{");

        builder.append("EventMapContainer:");
        builder.append("{");
        builder.append("eventId:");
        builder.append(eventId);
        builder.append(",eventMap:");
        builder.append(eventMap);
        builder.append("}");

        builder.append("}");
        return builder.toString();
    }
}

/*
 * Serializable pair of an event id and a nested NioSerializable payload. writeFields encodes
 * eventId then eventObject, and readFields decodes two values in that same order. A decoded value
 * of the wrong type is ignored and leaves its field as it was, null on a fresh instance, while the
 * next value is still decoded.
 */
package com.tencent.flutter.native_event_center.flutter_native_event_center;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

@Keep
public class EventContainer implements NioSerializable {

    public String eventId;

    public NioSerializable eventObject;

    @Override
    public void readFields(@NonNull final SerializableCodec codec, @NonNull final ByteBuffer buffer) {
        Object object = codec.decode(buffer);
        if (object instanceof String) {
            eventId = (String)object;
        }
        object = codec.decode(buffer);
        if (object instanceof NioSerializable) {
            eventObject = (NioSerializable)object;
        }
    }

    @Override
    public void writeFields(@NonNull final SerializableCodec codec, @NonNull final ByteArrayOutputStream stream) {
        codec.encode(eventId, stream);
        codec.encode(eventObject, stream);
    }

    @Override
    public String toString() {
        // Output looks like {EventContainer:{eventId:a,eventObject:...}}, with the payload's own
        // toString inside.
        StringBuilder builder = new StringBuilder();
        builder.append("{");

        builder.append("EventContainer:");
        builder.append("{");
        builder.append("eventId:");
        builder.append(eventId);
        builder.append(",eventObject:");
        builder.append(eventObject);
        builder.append("}");

        builder.append("}");
        return builder.toString();
    }
}

/*
 * Serializable pair of an event id and a string payload, written as eventId then eventData and
 * read back in that order. Each decoded value is kept only if it is a String; anything else leaves
 * the field unchanged, null on a fresh instance.
 */
package com.tencent.flutter.native_event_center.flutter_native_event_center;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class EventStringDataContainer implements NioSerializable {

    public String eventId;

    public String eventData;

    @Override
    public void readFields(@NonNull final SerializableCodec codec, @NonNull final ByteBuffer buffer) {
        Object object = codec.decode(buffer);
        if (object instanceof String) {
            eventId = (String)object;
        }
        object = codec.decode(buffer);
        if (object instanceof String) {
            eventData = (String)object;
        }
    }

    @Override
    public void writeFields(@NonNull final SerializableCodec codec, @NonNull final ByteArrayOutputStream stream) {
        codec.encode(eventId, stream);
        codec.encode(eventData, stream);
    }
}

/*
 * Wraps one nested NioSerializable event for serialization. writeFields encodes eventObject alone,
 * and readFields decodes one value and keeps it only if it is a NioSerializable; otherwise the
 * field is left null on a fresh instance.
 */
package com.tencent.flutter.native_event_center.flutter_native_event_center;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

@Keep
public class FlutterDispatchEventContainer implements NioSerializable {

    public NioSerializable eventObject;

    @Override
    public void readFields(@NonNull final SerializableCodec codec, @NonNull final ByteBuffer buffer) {
        Object object = codec.decode(buffer);
        if (object instanceof NioSerializable) {
            eventObject = (NioSerializable)object;
        }
    }

    @Override
    public void writeFields(@NonNull final SerializableCodec codec, @NonNull final ByteArrayOutputStream stream) {
        codec.encode(eventObject, stream);
    }
}

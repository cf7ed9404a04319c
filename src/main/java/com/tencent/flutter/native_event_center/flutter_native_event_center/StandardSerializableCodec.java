/*
 * Extends Flutter's standard message codec so NioSerializable objects can cross the channel.
 * writeValue emits tag 34, the class's simple name, then the object's own fields. readValueOfType
 * sees tag 34, reads the name and looks it up in a static registry. It then builds an instance
 * with the no-argument constructor and lets that instance read its fields from the buffer. A class
 * must be registered before any message naming it is decoded.
 */
package com.tencent.flutter.native_event_center.flutter_native_event_center;

import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.util.HashMap;

@Keep
public class StandardSerializableCodec extends StandardMessageCodec implements SerializableCodec {
    private static final HashMap<String, Class> _nioSerializableFunctionMap = new HashMap<>();

    /**
     * Keyed by simple name, so two classes sharing a simple name leave only the later one
     * registered.
     */
    public static void registerNioSerializable(Class clazz) {
        Log.i("Standard","recordNioSerializable clazz=" +clazz);
        _nioSerializableFunctionMap.put(clazz.getSimpleName(), clazz);
    }

    public Object decode(@NonNull ByteBuffer message) {
        return readValue(message);
    }

    public void encode(@Nullable Object message, @NonNull ByteArrayOutputStream stream) {
        writeValue(stream, message);
    }

    /**
     * Written as a single byte ahead of the class name; encoder and decoder must agree on it.
     */
    private static final byte _valueNioSerializable = (byte) 34;

    @Override
    protected Object readValueOfType(byte type, ByteBuffer buffer) {
        Object result;
        switch (type) {
            case _valueNioSerializable:
                Object object = super.readValue(buffer);
                // A name that is not a string, or was never registered, makes decoding throw
                // IllegalArgumentException.
                if (object != null && object instanceof String && _nioSerializableFunctionMap.get(object) != null) {
                    result = null;
                    Class clazz = _nioSerializableFunctionMap.get(object);
                    try {
                        // Needs a public no-argument constructor; if reflection fails, decoding
                        // throws IllegalArgumentException, since the fields cannot be read.
                        result = clazz.getConstructor().newInstance();
                    } catch (IllegalAccessException e) {
                        throw new IllegalArgumentException("error NioSerializable", e);
                    } catch (InstantiationException e) {
                        throw new IllegalArgumentException("error NioSerializable", e);
                    } catch (InvocationTargetException e) {
                        throw new IllegalArgumentException("error NioSerializable", e);
                    } catch (NoSuchMethodException e) {
                        throw new IllegalArgumentException("error NioSerializable", e);
                    }
                    if (result != null && result instanceof NioSerializable) {
                        ((NioSerializable) result).readFields(this, buffer);
                    }
                    return result;
                } else {
                    throw new IllegalArgumentException("error NioSerializable");
                }
            default:
                return super.readValueOfType(type, buffer);
        }
    }

    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value) {
        // Fields follow the name, so readFields must consume them in the order writeFields wrote
        // them.
        if (value instanceof NioSerializable) {
            stream.write(_valueNioSerializable);
            super.writeValue(stream, value.getClass().getSimpleName());
            ((NioSerializable) value).writeFields(this, stream);
            return;
        }
        super.writeValue(stream, value);
    }
}

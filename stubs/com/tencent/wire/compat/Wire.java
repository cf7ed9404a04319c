// Stand-in for the repackaged Wire 1.x runtime (com.tencent.wire.compat): decodes protobuf bytes into a Message's ProtoField-tagged fields.
package com.tencent.wire.compat;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoReader;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okio.Buffer;
import okio.ByteString;

/**
 * The Java type of each tagged field picks how its value is read: Integer/Long/Boolean as varints
 * (or fixed32/fixed64 where the wire says so), Float/Double as fixed, String, ByteString, a nested
 * Message, or a List of any of these (repeated). Tags with no field, or of another type, are skipped.
 */
public class Wire {

    public <M extends Message> M parseFrom(byte[] bytes, Class<M> messageClass) throws IOException {
        ProtoReader reader = new ProtoReader(new Buffer().write(bytes));
        return readMessage(reader, messageClass);
    }

    /**
     * Builds the message through its no-argument constructor and sets fields directly. Skipped
     * tags are dropped here, whereas Wire 1.x keeps unknown fields on the message so that they
     * survive re-encoding.
     */
    private <M extends Message> M readMessage(ProtoReader reader, Class<M> messageClass) throws IOException {
        M message;
        Map<Integer, Field> fields = new HashMap<>();
        try {
            Constructor<M> constructor = messageClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            message = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IOException("Cannot create " + messageClass.getName(), e);
        }
        for (Class<?> c = messageClass; c != null && c != Message.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ProtoField protoField = field.getAnnotation(ProtoField.class);
                if (protoField != null && !Modifier.isStatic(field.getModifiers()) && !fields.containsKey(protoField.tag())) {
                    field.setAccessible(true);
                    fields.put(protoField.tag(), field);
                }
            }
        }
        long token = reader.beginMessage();
        for (int tag; (tag = reader.nextTag()) != -1; ) {
            Field field = fields.get(tag);
            if (field == null) {
                reader.skip();
                continue;
            }
            try {
                if (List.class.isAssignableFrom(field.getType())) {
                    Type type = field.getGenericType();
                    Class<?> elementType = type instanceof ParameterizedType
                            && ((ParameterizedType) type).getActualTypeArguments()[0] instanceof Class
                            ? (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
                    Object value = readValue(reader, elementType);
                    if (value == null) {
                        reader.skip();
                        continue;
                    }
                    @SuppressWarnings("unchecked")
                    List<Object> list = (List<Object>) field.get(message);
                    if (list == null) {
                        list = new ArrayList<>();
                    } else if (!(list instanceof ArrayList)) {
                        list = new ArrayList<>(list);
                    }
                    list.add(value);
                    field.set(message, list);
                } else {
                    Object value = readValue(reader, field.getType());
                    if (value == null) {
                        reader.skip();
                    } else {
                        field.set(message, value);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IOException("Cannot set " + field.getName(), e);
            }
        }
        reader.endMessage(token);
        return message;
    }

    /** Reads the pending value as type; null (value left unread) when type is not one Wire decodes. */
    @SuppressWarnings("unchecked")
    private Object readValue(ProtoReader reader, Class<?> type) throws IOException {
        // Wire 1.x picks the decoding from the datatype declared in ProtoField, so sint32/sint64
        // zigzag values and enum fields decode there. Here only the Java type counts: enum fields
        // give null and are skipped, and signed varints come back undecoded.
        FieldEncoding encoding = reader.peekFieldEncoding();
        if (type == Integer.class || type == int.class) {
            return encoding == FieldEncoding.FIXED32 ? reader.readFixed32() : reader.readVarint32();
        } else if (type == Long.class || type == long.class) {
            return encoding == FieldEncoding.FIXED64 ? reader.readFixed64() : reader.readVarint64();
        } else if (type == Boolean.class || type == boolean.class) {
            return reader.readVarint32() != 0;
        } else if (type == Float.class || type == float.class) {
            return Float.intBitsToFloat(reader.readFixed32());
        } else if (type == Double.class || type == double.class) {
            return Double.longBitsToDouble(reader.readFixed64());
        } else if (type == String.class) {
            return reader.readString();
        } else if (type == ByteString.class) {
            return reader.readBytes();
        } else if (Message.class.isAssignableFrom(type)) {
            return readMessage(reader, (Class<? extends Message>) type);
        }
        return null;
    }
}

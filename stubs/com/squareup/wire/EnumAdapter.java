// Stand-in for Wire runtime 2.x (com.squareup.wire, see FieldEncoding): encodes a generated enum as its varint number.
package com.squareup.wire;

import java.io.IOException;

public abstract class EnumAdapter<E extends WireEnum> extends ProtoAdapter<E> {

    protected EnumAdapter(Class<E> type) {
        super(FieldEncoding.VARINT, type);
    }

    /** The constant with this number, or null when there is none. */
    protected abstract E fromValue(int value);

    @Override
    public int encodedSize(E value) {
        return ProtoWriter.varint32Size(value.getValue());
    }

    @Override
    public void encode(ProtoWriter writer, E value) throws IOException {
        writer.writeVarint32(value.getValue());
    }

    /** Throws EnumConstantNotFoundException for a number with no constant. */
    @Override
    public E decode(ProtoReader reader) throws IOException {
        int value = reader.readVarint32();
        E constant = fromValue(value);
        if (constant == null) {
            throw new EnumConstantNotFoundException(value, javaType);
        }
        return constant;
    }
}

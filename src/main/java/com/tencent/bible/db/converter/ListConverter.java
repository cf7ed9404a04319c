/*
 * Turns a List into BLOB bytes with ParcelUtil.marshallList and restores it with
 * ParcelUtil.unmarshallList. readFromCursor supplies the raw bytes, and fromDbValue decodes them.
 */
package com.tencent.bible.db.converter;

import android.database.Cursor;

import com.tencent.bible.utils.ParcelUtil;

import java.util.List;

/**
 * Converts an {@link java.util.List} object into a non-typed binary representation for database
 * persistence
 *
 */
public class ListConverter implements TypeConverter {

    @Override
    public Object toDbValue(Object value) {
        // The stored bytes are whatever ParcelUtil.marshallList produces, and they must stay
        // readable by unmarshallList.
        return toDbList((List) value);
    }

    @Override
    public String getSqlType() {
        return "BLOB";
    }

    @Override
    public Object fromDbValue(Object value, ClassLoader classloader) {
        // Unlike the scalar converters, this one forwards the class loader, passing it on to
        // ParcelUtil.unmarshallList.
        return fromDbList((byte[]) value, classloader);
    }

    @Override
    public byte[] readFromCursor(Cursor cursor, int index) {
        // These raw bytes are exactly what fromDbValue decodes back into a List.
        return cursor.getBlob(index);
    }

    /**
     * Converts a byte array read from the database an automatically restore a {@link java.util.List}
     *
     * @param dbValue     The Android ORM database value;
     * @param classloader The classloader;
     * @return The Java object.
     */
    public List fromDbList(byte[] dbValue, ClassLoader classloader) {
        return ParcelUtil.unmarshallList(dbValue, classloader);
    }


    /**
     * Converts an {@link java.util.List} object into a binary representation suitable for database
     * persistence.
     *
     * @param javaValue The Java object;
     * @return The Android ORM database value.
     */
    public byte[] toDbList(List javaValue) {
        return ParcelUtil.marshallList(javaValue);
    }
}

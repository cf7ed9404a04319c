/*
 * Stores any Serializable as BLOB bytes made by ParcelUtil.marshallSerializable and restores it
 * with unmarshallSerializable. The registry applies it to every class assignable to Serializable
 * that has no closer match.
 */
package com.tencent.bible.db.converter;

import android.database.Cursor;

import com.tencent.bible.utils.ParcelUtil;

import java.io.Serializable;

/**
 * Converts an object implementing the {@link java.io.Serializable} object into a non-typed binary
 * representation for database persistence.
 *
 */
public class SerializableConverter implements TypeConverter {

    @Override
    public Object toDbValue(Object value) {
        // The cast requires a Serializable, and the result is the byte form made by ParcelUtil.
        return toDbSerializable((Serializable) value);
    }

    @Override
    public String getSqlType() {
        return "BLOB";
    }

    @Override
    public Object fromDbValue(Object value, ClassLoader classloader) {
        // The cast expects the byte array that readFromCursor returns.
        return fromDbSerializable((byte[]) value, classloader);
    }

    @Override
    public byte[] readFromCursor(Cursor cursor, int index) {
        return cursor.getBlob(index);
    }

    /**
     * Converts a byte array read from the database an automatically restore the right class object
     *
     * @param dbValue     The Android ORM database value;
     * @param classloader The classloader;
     * @return The Java object.
     */
    public Serializable fromDbSerializable(byte[] dbValue, ClassLoader classloader) {
        // The class loader is accepted but not passed on; unmarshallSerializable receives only the
        // bytes.
        return ParcelUtil.unmarshallSerializable(dbValue);
    }


    /**
     * Converts an implementation of {@link java.io.Serializable} into a binary representation
     * suitable
     * for database persistence.
     *
     * @param javaValue The Java object;
     * @return The Android ORM database value.
     */
    public byte[] toDbSerializable(Serializable javaValue) {
        // The bytes written are whatever ParcelUtil.marshallSerializable produces, and they must
        // stay readable by unmarshallSerializable.
        return ParcelUtil.marshallSerializable(javaValue);
    }

}

/*
 * Stores byte arrays unchanged in BLOB columns. Both conversion directions return the same array
 * object they receive, and reads come straight from Cursor.getBlob.
 */
package com.tencent.bible.db.converter;

import android.database.Cursor;

/**
 * Converts byte arrays to binary data persisted on the database.
 *
 */
public class ByteArrayConverter implements TypeConverter {

    @Override
    public Object toDbValue(Object value) {
        // Only a cast: the array stored is the very object the caller passed in.
        return toDbByteArray((byte[]) value);
    }

    @Override
    public String getSqlType() {
        return "BLOB";
    }

    @Override
    public Object fromDbValue(Object value, ClassLoader classloader) {
        // The class loader is ignored because there is no object to rebuild from the bytes.
        return fromDbByteArray((byte[]) value, classloader);
    }

    @Override
    public byte[] readFromCursor(Cursor cursor, int index) {
        // These raw column bytes are what fromDbValue later passes through unchanged.
        return cursor.getBlob(index);
    }

    /**
     * Converts a byte array read from the database into a byte array (no conversion is required).
     *
     * @param dbValue     The Android ORM database value;
     * @param classloader The classloader;
     * @return The Java object.
     */
    public byte[] fromDbByteArray(byte[] dbValue, ClassLoader classloader) {
        return dbValue;
    }

    /**
     * Converts a byte array into a byte array suitable for insertion in the database (no conversion
     * required).
     *
     * @param javaValue The Java object;
     * @return The Android ORM database value.
     */
    public byte[] toDbByteArray(byte[] javaValue) {
        return javaValue;
    }

}

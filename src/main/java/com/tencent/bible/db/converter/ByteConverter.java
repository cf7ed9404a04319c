/*
 * Stores Byte values unchanged in INTEGER columns, and on read narrows the column's int back to a
 * byte.
 */
package com.tencent.bible.db.converter;

import android.database.Cursor;

/**
 * Converts {@link Byte} type values.
 *
 */
public class ByteConverter implements TypeConverter {

    @Override
    public Object toDbValue(Object value) {
        // Null passes through, so a null Byte field is written as null.
        return toDbByte((Byte) value);
    }

    @Override
    public String getSqlType() {
        return "INTEGER";
    }

    @Override
    public Object fromDbValue(Object value, ClassLoader classloader) {
        // The cast expects a Byte, which is what readFromCursor returns.
        return fromDbByte((Byte) value, classloader);
    }

    @Override
    public Byte readFromCursor(Cursor cursor, int index) {
        // The cast keeps only the low 8 bits, so a stored 300 reads back as 44 and 200 as -56.
        return (byte) cursor.getInt(index);
    }

    /**
     * Converts a {@link Byte} read from the database into a {@link Byte} (no conversion required).
     *
     * @param dbValue     The Android ORM database value;
     * @param classloader The classloader;
     * @return The Java object.
     */
    public Byte fromDbByte(Byte dbValue, ClassLoader classloader) {
        return dbValue;
    }

    /**
     * Converts a {@link Byte} object into a {@link Byte} suitable for database persistence (no
     * conversion required).
     *
     * @param javaValue The Java object;
     * @return The Android ORM database value.
     */
    public Byte toDbByte(Byte javaValue) {
        return javaValue;
    }

}

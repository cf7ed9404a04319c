/*
 * Passes Long values unchanged into INTEGER columns and reads them back with Cursor.getLong; both
 * conversion methods return their argument.
 */
package com.tencent.bible.db.converter;

import android.database.Cursor;

/**
 * Converts {@link Long} type values.
 *
 */
public class LongConverter implements TypeConverter {

    @Override
    public Object toDbValue(Object value) {
        // The cast requires a Long, and null passes through unchanged.
        return toDbLong((Long) value);
    }

    @Override
    public String getSqlType() {
        return "INTEGER";
    }

    @Override
    public Object fromDbValue(Object value, ClassLoader classloader) {
        // The class loader is unused; the cast expects the Long that readFromCursor supplies.
        return fromDbLong((Long) value, classloader);
    }

    @Override
    public Long readFromCursor(Cursor cursor, int index) {
        // The result is autoboxed from a primitive long, so it is never null.
        return cursor.getLong(index);
    }

    /**
     * Converts a {@link Long} read from the database into a {@link Long} (no conversion required).
     *
     * @param dbValue     The Android ORM database value;
     * @param classloader The classloader;
     * @return The Java object.
     */
    public Long fromDbLong(Long dbValue, ClassLoader classloader) {
        return dbValue;
    }

    /**
     * Converts a {@link Long} object into a {@link Long} suitable for database persistence (no
     * conversion required).
     *
     * @param javaValue The Java object;
     * @return The Android ORM database value.
     */
    public Long toDbLong(Long javaValue) {
        return javaValue;
    }

}

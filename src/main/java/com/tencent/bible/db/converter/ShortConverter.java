/*
 * Passes Short values unchanged into INTEGER columns and reads them back with Cursor.getShort;
 * both conversion methods return their argument.
 */
package com.tencent.bible.db.converter;

import android.database.Cursor;

/**
 * Converts {@link Short} type values.
 */
public class ShortConverter implements TypeConverter {

    @Override
    public Object toDbValue(Object value) {
        // The cast requires a Short, and null passes through unchanged.
        return toDbShort((Short) value);
    }

    @Override
    public String getSqlType() {
        return "INTEGER";
    }

    @Override
    public Object fromDbValue(Object value, ClassLoader classloader) {
        // The class loader is unused; the cast expects the Short that readFromCursor supplies.
        return fromDbShort((Short) value, classloader);
    }

    @Override
    public Short readFromCursor(Cursor cursor, int index) {
        // getShort gives a primitive short, which is autoboxed, so the result is never null.
        return cursor.getShort(index);
    }

    /**
     * Converts a {@link Short} read from the database into a {@link Short} (no conversion required).
     *
     * @param dbValue     The Android ORM database value;
     * @param classloader The classloader;
     * @return The Java object.
     */
    public Short fromDbShort(Short dbValue, ClassLoader classloader) {
        return dbValue;
    }

    /**
     * Converts a {@link Short} object into a {@link Short} suitable for database persistence (no
     * conversion required).
     *
     * @param javaValue The Java object;
     * @return The Android ORM database value.
     */
    public Short toDbShort(Short javaValue) {
        return javaValue;
    }

}

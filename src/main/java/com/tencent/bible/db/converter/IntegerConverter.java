/*
 * Passes Integer values unchanged into INTEGER columns and reads them back with Cursor.getInt;
 * both conversion methods return their argument.
 */
package com.tencent.bible.db.converter;

import android.database.Cursor;

/**
 * Converts {@link Integer} type values.
 *
 */
public class IntegerConverter implements TypeConverter {

    @Override
    public Object toDbValue(Object value) {
        // The cast requires an Integer, and null passes through to the caller unchanged.
        return toDbInteger((Integer) value);
    }

    @Override
    public String getSqlType() {
        return "INTEGER";
    }

    @Override
    public Object fromDbValue(Object value, ClassLoader classloader) {
        // The class loader is unused; the cast expects the Integer that readFromCursor supplies.
        return fromDbInteger((Integer) value, classloader);
    }

    @Override
    public Integer readFromCursor(Cursor cursor, int index) {
        // The result is autoboxed from a primitive int, so it is never null.
        return cursor.getInt(index);
    }

    /**
     * Converts an {@link Integer} read from the database into an {@link Integer} (no conversion
     * required).
     *
     * @param dbValue     The Android ORM database value;
     * @param classloader The classloader;
     * @return The Java object.
     */
    public Integer fromDbInteger(Integer dbValue, ClassLoader classloader) {
        return dbValue;
    }

    /**
     * Converts an {@link Integer} object into an {@link Integer} suitable for database persistence
     * (no
     * conversion required).
     *
     * @param javaValue The Java object;
     * @return The Android ORM database value.
     */
    public Integer toDbInteger(Integer javaValue) {
        return javaValue;
    }

}

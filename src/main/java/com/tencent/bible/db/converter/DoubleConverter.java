/*
 * Passes Double values unchanged into REAL columns and reads them back with Cursor.getDouble; both
 * conversion methods return their argument.
 */
package com.tencent.bible.db.converter;

import android.database.Cursor;

/**
 * Converts {@link Double} type values.
 */
public class DoubleConverter implements TypeConverter {

    @Override
    public Object toDbValue(Object value) {
        // The cast requires a Double, and null passes through to the caller unchanged.
        return toDbDouble((Double) value);
    }

    @Override
    public String getSqlType() {
        return "REAL";
    }

    @Override
    public Object fromDbValue(Object value, ClassLoader classloader) {
        // The class loader is unused; the cast expects the Double that readFromCursor supplies.
        return fromDbDouble((Double) value, classloader);
    }

    @Override
    public Double readFromCursor(Cursor cursor, int index) {
        // The result is autoboxed from a primitive double, so it is never null.
        return cursor.getDouble(index);
    }

    /**
     * Converts a {@link Double} read from the database into a {@link Double} (no conversion
     * required).
     *
     * @param dbValue     The Android ORM database value;
     * @param classloader The classloader;
     * @return The Java object.
     */
    public Double fromDbDouble(Double dbValue, ClassLoader classloader) {
        return dbValue;
    }

    /**
     * Converts a {@link Double} object into a {@link Double} suitable for database persistence (no
     * conversion
     * required).
     *
     * @param javaValue The Java object;
     * @return The Android ORM database value.
     */
    public Double toDbDouble(Double javaValue) {
        return javaValue;
    }

}

/*
 * Passes String values unchanged into TEXT columns and reads them back with Cursor.getString; both
 * conversion methods return their argument.
 */
package com.tencent.bible.db.converter;

import android.database.Cursor;

/**
 * Converts {@link String} type values.
 */
public class StringConverter implements TypeConverter {

    @Override
    public Object toDbValue(Object value) {
        // The cast requires a String, and null passes through unchanged.
        return toDbString((String) value);
    }

    @Override
    public String getSqlType() {
        return "TEXT";
    }

    @Override
    public Object fromDbValue(Object value, ClassLoader classloader) {
        // The class loader is unused; the cast expects the String that readFromCursor supplies.
        return fromDbString((String) value, classloader);
    }

    @Override
    public String readFromCursor(Cursor cursor, int index) {
        // Unlike the numeric converters, this read is not autoboxed from a primitive, so it can
        // return null.
        return cursor.getString(index);
    }

    /**
     * Converts a {@link String} read from the database into a {@link String} (no conversion
     * required).
     *
     * @param dbValue     The Android ORM database value;
     * @param classloader The classloader;
     * @return The Java object.
     */
    public String fromDbString(String dbValue, ClassLoader classloader) {
        return dbValue;
    }

    /**
     * Converts a {@link String} object into a {@link String} suitable for database persistence (no
     * conversion required).
     *
     * @param javaValue The Java object;
     * @return The Android ORM database value.
     */
    public String toDbString(String javaValue) {
        return javaValue;
    }

}

/*
 * Passes Float values unchanged into REAL columns and reads them back with Cursor.getFloat; both
 * conversion methods return their argument.
 */
package com.tencent.bible.db.converter;

import android.database.Cursor;

/**
 * Converts {@link Float} type values.
 *
 */
public class FloatConverter implements TypeConverter {

    @Override
    public Object toDbValue(Object value) {
        // The cast requires a Float, and null passes through unchanged.
        return toDbFloat((Float) value);
    }

    @Override
    public String getSqlType() {
        return "REAL";
    }

    @Override
    public Object fromDbValue(Object value, ClassLoader classloader) {
        // The class loader is unused; the cast expects the Float that readFromCursor supplies.
        return fromDbFloat((Float) value, classloader);
    }

    @Override
    public Float readFromCursor(Cursor cursor, int index) {
        // getFloat narrows the column value to float precision, and the autoboxed result is never
        // null.
        return cursor.getFloat(index);
    }

    /**
     * Converts a {@link Float} read from the database into a {@link Float} (no conversion
     * required).
     *
     * @param dbValue     The Android ORM database value;
     * @param classloader The classloader;
     * @return The Java object.
     */
    public Float fromDbFloat(Float dbValue, ClassLoader classloader) {
        return dbValue;
    }

    /**
     * Converts a {@link Float} object into a {@link Float} suitable for database persistence (no
     * conversion
     * required).
     *
     * @param javaValue The Java object;
     * @return The Android ORM database value.
     */
    public Float toDbFloat(Float javaValue) {
        return javaValue;
    }

}

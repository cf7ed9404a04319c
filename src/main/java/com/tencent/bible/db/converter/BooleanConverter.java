/*
 * Stores Java booleans in SQL INTEGER columns: true is written as 1 and false as 0, and on read
 * the integer from readFromCursor is turned back into a Boolean through fromDbBoolean.
 */
package com.tencent.bible.db.converter;

import android.database.Cursor;

/**
 * Converts {@link Boolean} type values to {@link Integer} ones for database persistence.
 *
 */
public class BooleanConverter implements TypeConverter {

    @Override
    public Object toDbValue(Object value) {
        // The cast requires a Boolean, and null passes through to toDbBoolean.
        return toDbBoolean((Boolean) value);
    }

    @Override
    public String getSqlType() {
        return "INTEGER";
    }

    @Override
    public Object fromDbValue(Object value, ClassLoader classloader) {
        // Expects the Integer that readFromCursor returns, not a Boolean; the class loader is
        // ignored.
        return fromDbBoolean((Integer) value, classloader);
    }

    @Override
    public Integer readFromCursor(Cursor cursor, int index) {
        // The int from getInt is autoboxed, so this method never returns null.
        return cursor.getInt(index);
    }

    /**
     * Converts an {@link Integer} read from the database into a {@link Boolean}.
     *
     * @param dbValue     The Android ORM database value;
     * @param classloader The classloader;
     * @return The Java object.
     */
    public Boolean fromDbBoolean(Integer dbValue, ClassLoader classloader) {
        // Only exactly 1 reads as true, so a stored 2 or -1 comes back as false.
        return dbValue.intValue() == 1;
    }

    /**
     * Converts an {@link Boolean} object into an {@link Integer} suitable for database persistence.
     *
     * @param javaValue The Java object;
     * @return The Android ORM database value.
     */
    public Integer toDbBoolean(Boolean javaValue) {
        // Null stays null, so a null wrapper field is written as SQL NULL; for example, TRUE gives
        // 1 and FALSE gives 0.
        return javaValue == null ? null : javaValue ? 1 : 0;
    }

}

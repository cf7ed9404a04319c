/*
 * Stores java.util.Date as its millisecond epoch value in an INTEGER column, and builds a new Date
 * from that Long on read.
 */
package com.tencent.bible.db.converter;

import android.database.Cursor;

import java.util.Date;

/**
 * Converts {@link java.util.Date} type values. The values are stored as {@link Long}s to support
 * millisecond precision.
 */
public class DateConverter implements TypeConverter {

    @Override
    public Object toDbValue(Object value) {
        return toDbDate((Date) value);
    }

    @Override
    public String getSqlType() {
        return "INTEGER";
    }

    @Override
    public Object fromDbValue(Object value, ClassLoader classloader) {
        // Expects the Long produced by readFromCursor; the class loader is unused.
        return fromDbDate((Long) value, classloader);
    }

    @Override
    public Long readFromCursor(Cursor cursor, int index) {
        // Reads with getLong because millisecond counts exceed the int range.
        return cursor.getLong(index);
    }

    /**
     * Converts a {@link Long} read from the database into a {@link Date}.
     *
     * @param dbValue     The Android ORM database value;
     * @param classloader The classloader;
     * @return The Java object.
     */
    public Date fromDbDate(Long dbValue, ClassLoader classloader) {
        // Builds a new Date on every read; for example, 1500 gives a Date whose getTime() is 1500.
        return new Date(dbValue);
    }

    /**
     * Converts an {@link Date} object into a {@link Long} suitable for database persistence.
     *
     * @param javaValue The Java object;
     * @return The Android ORM database value.
     */
    public Long toDbDate(Date javaValue) {
        // getTime keeps full milliseconds, so the round trip keeps millisecond precision; a null
        // Date is written as null.
        return javaValue == null ? null : javaValue.getTime();
    }

}

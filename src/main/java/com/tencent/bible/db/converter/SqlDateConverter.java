/*
 * Stores java.sql.Date as its millisecond epoch value in an INTEGER column, and builds a new
 * java.sql.Date from that Long on read.
 */
package com.tencent.bible.db.converter;

import android.database.Cursor;

import java.sql.Date;

/**
 * Converts {@link Date} type values. The values are stored as {@link Long}s to support
 * millisecond precision.
 */
public class SqlDateConverter implements TypeConverter {

    @Override
    public Object toDbValue(Object value) {
        // The cast targets java.sql.Date, so a plain java.util.Date passed here fails the cast.
        return toDbSqlDate((Date) value);
    }

    @Override
    public String getSqlType() {
        return "INTEGER";
    }

    @Override
    public Object fromDbValue(Object value, ClassLoader classloader) {
        // Expects the Long produced by readFromCursor; the class loader is unused.
        return fromDbSqlDate((Long) value, classloader);
    }

    @Override
    public Long readFromCursor(Cursor cursor, int index) {
        // Reads with getLong because millisecond counts exceed the int range.
        return cursor.getLong(index);
    }

    /**
     * Converts a {@link Long} read from the database into a {@link java.sql.Date}.
     *
     * @param dbValue     The Android ORM database value;
     * @param classloader The classloader;
     * @return The Java object.
     */
    public Date fromDbSqlDate(Long dbValue, ClassLoader classloader) {
        // Builds a new object on every read; for example, 1500 gives a date whose getTime() is
        // 1500.
        return new Date(dbValue);
    }

    /**
     * Converts an {@link java.sql.Date} object into a {@link Long} suitable for database persistence.
     *
     * @param javaValue The Java object;
     * @return The Android ORM database value.
     */
    public Long toDbSqlDate(Date javaValue) {
        // A null date is written as null; otherwise getTime supplies the milliseconds.
        return javaValue == null ? null : javaValue.getTime();
    }

}

package com.tencent.bible.db.converter;

import android.database.Cursor;

/**
 * Base type for type converters which convert persisted values into Java objects.
 */
public interface TypeConverter {

    /**
     * A method to convert Java objects into their equivalent representation on a table column.
     *
     * @param value The Java instance field object;
     * @return A primitive object representing the Java object on the column.
     */
    Object toDbValue(Object value);

    /**
     * Gives the SQL column type used to store the Java object on the database.
     *
     * @return The SQL type name of the column.
     */
    String getSqlType();

    /**
     * Converts a primitive database value into a Java object.
     *
     * @param value The column value;
     * @return The Java object.
     */
    Object fromDbValue(Object value, ClassLoader classLoader);

    /**
     * Reads the value from the cursor.
     *
     * @param cursor The cursor;
     * @param index  The column index;
     * @return The value of the column.
     */
    Object readFromCursor(Cursor cursor, int index);
}

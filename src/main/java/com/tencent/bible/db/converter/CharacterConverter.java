/*
 * Stores a character as its UTF-16 code unit in an INTEGER column, and on read narrows the stored
 * integer back to a char.
 */
package com.tencent.bible.db.converter;

import android.database.Cursor;

/**
 * Converts {@link Character} type values to {@link Integer} ones for database persistence.
 *
 */
public class CharacterConverter implements TypeConverter {

    @Override
    public Object toDbValue(Object value) {
        return toDbCharacter((Character) value);
    }

    @Override
    public String getSqlType() {
        return "INTEGER";
    }

    @Override
    public Object fromDbValue(Object value, ClassLoader classloader) {
        // Takes the Integer that readFromCursor returns, not a Character, and converts it in
        // fromDbCharacter.
        return fromDbCharacter((Integer) value, classloader);
    }

    @Override
    public Integer readFromCursor(Cursor cursor, int index) {
        return cursor.getInt(index);
    }

    /**
     * Converts an {@link Integer} read from the database into a {@link Character}.
     *
     * @param dbValue     The Android ORM database value;
     * @param classloader The classloader;
     * @return The Java object.
     */
    public Character fromDbCharacter(Integer dbValue, ClassLoader classloader) {
        // The char cast keeps the low 16 bits: 65 reads back as 'A', and 65601 (65536 + 65) also
        // reads back as 'A'.
        return (char) dbValue.intValue();
    }

    /**
     * Converts an {@link Character} object into an {@link Integer} suitable for database
     * persistence.
     *
     * @param javaValue The Java object;
     * @return The Android ORM database value.
     */
    public Integer toDbCharacter(Character javaValue) {
        // The double cast unboxes the Character and widens it to int, so 'A' becomes 65; null
        // stays null.
        return javaValue == null ? null : (int) (char) javaValue;
    }

}

/*
 * Stores a Parcelable as BLOB bytes made by ParcelUtil.marshallParcelable, and rebuilds it from
 * the cursor's bytes with unmarshallParcelable.
 */
package com.tencent.bible.db.converter;

import android.database.Cursor;
import android.os.Parcelable;

import com.tencent.bible.utils.ParcelUtil;

/**
 * Converts {@link Parcelable} objects into a binary representation for database persistence.
 */
public class ParcelableConverter implements TypeConverter {

    @Override
    public Object toDbValue(Object value) {
        return toDbParcelable((Parcelable) value);
    }

    @Override
    public String getSqlType() {
        return "BLOB";
    }

    @Override
    public Object fromDbValue(Object value, ClassLoader classloader) {
        // The cast expects the byte array that readFromCursor returns.
        return fromDbParcelable((byte[]) value, classloader);
    }

    @Override
    public byte[] readFromCursor(Cursor cursor, int index) {
        return cursor.getBlob(index);
    }

    /**
     * Passes the class loader on to ParcelUtil.unmarshallParcelable with the stored bytes.
     */
    public Parcelable fromDbParcelable(byte[] dbValue, ClassLoader classloader) {
        return ParcelUtil.unmarshallParcelable(dbValue, classloader);
    }

    /**
     * The stored form depends entirely on ParcelUtil.marshallParcelable.
     */
    public byte[] toDbParcelable(Parcelable javaValue) {
        return ParcelUtil.marshallParcelable(javaValue);
    }
}

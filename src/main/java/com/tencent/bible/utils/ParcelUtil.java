/*
 * Converts Lists, Parcelables and Serializables to and from the raw byte form of an Android
 * Parcel. Each call takes a pooled Parcel, writes or reads exactly one value and recycles the
 * Parcel in a finally block. Any Throwable, including one caused by corrupt bytes, is logged and
 * turned into a null result. Bytes from a marshall method are meant to be read back by the
 * matching unmarshall method.
 */
package com.tencent.bible.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.bible.utils.log.Logger2;

import java.io.Serializable;
import java.util.List;

public class ParcelUtil {
	private static final String TAG = "ParcelUtil";

	/**
	 * Null data returns null without taking a Parcel.
	 */
	public static List unmarshallList(byte[] data, ClassLoader loader) {
		if (data != null) {
			Parcel parcel = Parcel.obtain();
			try {
				parcel.unmarshall(data, 0, data.length);
				// unmarshall leaves the read position at the end of the copied bytes, so it must
				// be rewound before reading or nothing would be read.
				parcel.setDataPosition(0);
				// With no loader given, ParcelUtil's own class loader resolves the element
				// classes.
				return parcel.readArrayList(loader == null ? ParcelUtil.class
						.getClassLoader() : loader);
			} catch (Throwable e) {
				Logger2.d(TAG, e.getMessage(), e);
			} finally {
				// Runs after the return value has been read, so the Parcel goes back to the pool
				// on both success and failure.
				parcel.recycle();
			}
		}
		return null;
	}

	public static Parcelable unmarshallParcelable(byte[] data,
			ClassLoader loader) {
		if (data != null) {
			Parcel parcel = Parcel.obtain();
			try {
				parcel.unmarshall(data, 0, data.length);
				parcel.setDataPosition(0);
				return parcel.readParcelable(loader == null ? ParcelUtil.class
						.getClassLoader() : loader);
			} catch (Throwable e) {
				Logger2.d(TAG, e.getMessage(), e);
			} finally {
				parcel.recycle();
			}
		}
		return null;
	}

	public static Serializable unmarshallSerializable(byte[] data) {
		if (data != null) {
			Parcel parcel = Parcel.obtain();
			try {
				parcel.unmarshall(data, 0, data.length);
				parcel.setDataPosition(0);

				return parcel.readSerializable();

			} catch (Throwable e) {
				Logger2.d(TAG, e.getMessage(), e);
			} finally {
				parcel.recycle();
			}
		}
		return null;
	}

	public static byte[] marshallList(List list) {
		Parcel parcel = Parcel.obtain();
		try {
			parcel.setDataPosition(0);
			// writeList uses the same layout that readArrayList in unmarshallList reads back.
			parcel.writeList(list);

			return parcel.marshall();
		} catch (Throwable e) {
			Logger2.d(TAG, e.getMessage(), e);
		} finally {
			parcel.recycle();
		}
		return null;
	}

	public static byte[] marshallParcelable(Parcelable parcelable) {
		Parcel parcel = Parcel.obtain();
		try {
			parcel.setDataPosition(0);
			// Flags 0 writes the object with no extra hints; the class name is stored too, so
			// unmarshallParcelable needs a loader that can find it.
			parcel.writeParcelable(parcelable, 0);
			return parcel.marshall();
		} catch (Throwable e) {
			Logger2.d(TAG, e.getMessage(), e);
		} finally {
			parcel.recycle();
		}
		return null;
	}

	public static byte[] marshallSerializable(Serializable parcelable) {
		Parcel parcel = Parcel.obtain();
		try {
			parcel.setDataPosition(0);
			parcel.writeSerializable(parcelable);
			return parcel.marshall();
		} catch (Throwable e) {
			Logger2.d(TAG, e.getMessage(), e);
		} finally {
			parcel.recycle();
		}
		return null;
	}
}

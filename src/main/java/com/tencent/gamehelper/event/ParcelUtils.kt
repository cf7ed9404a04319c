/*
 * Converts a single Parcelable to a byte array and back through a pooled Parcel, so it can be
 * carried where only raw bytes are accepted.
 */
package com.tencent.gamehelper.event

import android.os.Parcel
import android.os.Parcelable
import android.util.Log

/**
 * @function: 序列化工具
 */
object ParcelUtils {

    /**
     * 反序列化
     *
     * @param bytes 二进制数据
     */
    @JvmStatic
    fun unmarshallParcelable(bytes: ByteArray?, cls: ClassLoader?): Parcelable? {
        // Null bytes return null without obtaining a Parcel; any failure while reading is logged
        // and also yields null.
        if (bytes != null) {
            val parcel = Parcel.obtain()
            try {
                parcel.unmarshall(bytes, 0, bytes.size)
                // unmarshall leaves the position at the end of the data, so it must be rewound
                // before reading.
                parcel.setDataPosition(0)
                // Falls back to this object's class loader when none is given.
                return parcel.readParcelable(cls ?: this.javaClass.classLoader)
            } catch (throwable: Throwable) {
                Log.e("ParcelUtil", throwable.message, throwable)
            } finally {
                // Runs on every path, including after the return, so the Parcel always goes back
                // to the pool.
                parcel.recycle()
            }
        }
        return null
    }

    /**
     * 序列化
     *
     * @param parcelable Parcelable
     */
    @JvmStatic
    fun marshallParcelable(parcelable: Parcelable?): ByteArray? {
        val parcel = Parcel.obtain()
        try {
            parcel.setDataPosition(0)
            // writeParcelable records the class name with the data, which readParcelable needs to
            // rebuild the object; a null parcelable is written as a null marker.
            parcel.writeParcelable(parcelable, 0)
            return parcel.marshall()
        } catch (throwable: Throwable) {
            Log.e("ParcelUtil", throwable.message, throwable)
        } finally {
            parcel.recycle()
        }
        return null
    }

}

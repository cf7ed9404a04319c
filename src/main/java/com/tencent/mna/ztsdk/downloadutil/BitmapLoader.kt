/*
 * Loads an image from a URL on a new background thread, falls back to a bundled resource, and
 * passes the result to a callback.
 */
@file:JvmName("BitmapLoader")

package com.tencent.mna.ztsdk.downloadutil

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.tencent.mna.ztsdk.core.ZTSDK

import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * 加载Bitmap
 * @param url 图片链接
 * @param defaultResId 默认图片资源id
 * @param successAction 加载成功回调
 */
fun loadBitmap(url: String, defaultResId: Int, successAction: (Bitmap) -> Unit) {
    object : Thread() {
        override fun run() {
            var iconBmp: Bitmap? = null
            var `is`: InputStream? = null
            try {
                var conn = URL(url).openConnection() as HttpURLConnection
                conn.configure()
                // Only a 200 response is decoded. Any other status, a network error or undecodable
                // data leaves iconBmp null and leads to the default resource below.
                if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                    `is` = conn.inputStream
                    iconBmp = BitmapFactory.decodeStream(`is`)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    `is`?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The fallback reads resources from the context ZTSDK stored in initCore. If none was
            // set or decoding fails, the exception is caught and successAction is never called.
            if (iconBmp == null) {
                try {
                    iconBmp = BitmapFactory.decodeResource(ZTSDK.getContext()!!.resources, defaultResId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The callback is not called on this download thread but handed to a_2.a().c.
            iconBmp?.let { bmp ->
                mna.com.bihe0832.android.lib.thread.a_2.a().c { successAction(bmp) }
            }
        }
    }.start()
}

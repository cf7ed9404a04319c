/*
 * Copies an image file from a local path into the shared MediaStore image collection under a
 * timestamped name, tagged as GIF or JPEG.
 */
package com.tencent.gamehelper.ui.personhomepage

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import java.io.File

/**
 * 保存图片到相册
 * 兼容 Android 10 以下和以上
 */
object ImageGallerySaver {

    /**
     * 保存图片到相册
     * @param context 上下文
     * @param imagePath 图片路径
     * @param isGif 是否是 gif
     */
    fun saveImageToGallery(context: Context, imagePath: String, isGif: Boolean) {
        // A millisecond timestamp keeps repeated saves from sharing a name; no extension is added,
        // so the MIME type alone carries the format.
        val fileName = "ghp_${System.currentTimeMillis()}"
        val contentValues = ContentValues().apply {
            // 文件名
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            // 类型
            put(MediaStore.Images.Media.MIME_TYPE, if (isGif) "image/gif" else "image/jpeg")
           // 保存到相册
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // RELATIVE_PATH exists as a column only from Android 10, so older versions get no
                // folder hint.
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
        }

        val contentResolver = context.contentResolver
        // 保存到相册
        val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

        // 写入文件
        uri?.let {
            // Nothing is copied when insert yields no URI or no output stream is opened.
            val outputStream = contentResolver.openOutputStream(it)
            outputStream?.let { stream ->
                try {
                    // Both streams are closed once copying ends, whether or not it succeeds.
                    stream.use {
                        File(imagePath).inputStream().use { inputStream ->
                            inputStream.copyTo(stream)
                        }
                    }
                } catch (e: Exception) {
                    contentResolver.delete(it, null, null)
                    throw e
                }
            }
        }
    }
}

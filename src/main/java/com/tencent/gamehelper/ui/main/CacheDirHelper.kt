/*
 * Keeps a fixed list of cache directories and either sums their size or deletes their contents in
 * the background, reporting back through a callback. The list is built once, when the object is
 * first used, from the image loader cache and several DirManager paths.
 */
package com.tencent.gamehelper.ui.main

import android.util.Log
import com.tencent.bible.vangogh.ImageLoader2
import com.tencent.common.log.TLog
import com.tencent.common.util.DirManager
import com.tencent.common.util.ktx.addIfNotNull
import com.tencent.common.util.ktx.runAsyncSimple
import java.io.File
import java.math.RoundingMode
import java.text.DecimalFormat

object CacheDirHelper {
    /**
     * Paths that come back null become null from toFile, so entries are still checked for null
     * where they are used.
     */
    private val cacheDirs = ArrayList<File?>()
    init{
        cacheDirs.addIfNotNull(ImageLoader2.getCacheDir())
        cacheDirs.addIfNotNull(toFile(DirManager.getLoaderDir()))
        cacheDirs.addIfNotNull(toFile(DirManager.getImageCacheDir()))
        cacheDirs.addIfNotNull(toFile(DirManager.getCameraTempDir()))
        cacheDirs.addIfNotNull(toFile(DirManager.getOfflineWebDir()))
    }

    private fun toFile(path: String?) : File? {
        // A null path gives null, so that directory is not tracked.
        path?:return null
        return try {
            File(path)
        } catch (e: Exception) {
            null
        }
    }

    private fun sizeOf(file : File) : Long{
        var size = 0L
        try {
            // listFiles returns null for a plain file or an unreadable directory, so that case
            // counts as 0 bytes.
            val files: Array<File?>? = file.listFiles()
            if (files != null) {
                for (file in files){
                    size += if(file!!.isDirectory) sizeOf(file)
                    else file.length()
                }
            }
        } catch (e: Exception) {
        }
        // If listing fails, the bytes counted up to that point are still returned.
        return size
    }

    fun clearCache(callback: (() -> Unit)?){
        runAsyncSimple({
            try {
                cacheDirs.forEach { dir ->
                    val files = dir?.listFiles()
                    // Everything inside each directory is deleted, nested entries included. The
                    // directories themselves stay.
                    files?.forEach { file -> file.deleteRecursively() }
                }
            } catch (e: Exception) {
                Log.w("CacheDirHelper", "deleteError", e)
            }
        }) {
            callback?.invoke()
        }
    }

    fun getCacheSize(callback: (String) -> Unit){
        runAsyncSimple({
            var totalSize = 0f

            cacheDirs.forEach { dir ->
                dir?:return@forEach
                val dirSize = sizeOf(dir).toFloat()
                TLog.d("CacheDirHelper", "dir $dir size:$dirSize")
                totalSize += dirSize
            }
            val df = DecimalFormat("0.00")
            // Rounding up means any non-zero remainder raises the last digit. For example,
            // 1,048,577 bytes shows as 1.01M, and 5,242,880 bytes shows as 5.00M.
            df.roundingMode = RoundingMode.UP
            "${df.format(totalSize / 1024 / 1024.0)}M"
        }) {
            // The formatted string from the first block is the value passed to callback.
            callback(it as String)
        }
    }
}

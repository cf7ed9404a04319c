/*
 * Decides whether a file URL points to an existing regular file inside a base directory, by
 * default the app's cache directory. isSafeFileUrl checks the file: prefix and passes the
 * application context. isInAppCacheFile supplies cacheDir, and isSafeFileUri does the real checks.
 * Every error gives false.
 */
package com.tencent.gamehelper.webview

import android.content.Context
import android.net.Uri
import com.tencent.gamehelper.global.AppContextHolder
import java.io.File

object LocalFileValidator {
    @JvmStatic
    fun isSafeFileUrl(url: String?): Boolean {
        if (url == null || !url.startsWith("file:", ignoreCase = true)) {
            return false
        }
        return try {
            isInAppCacheFile(url, AppContextHolder.getContext())
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun isInAppCacheFile(url: String?, context: Context?): Boolean {
        return try {
            isSafeFileUri(url, context?.cacheDir)
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun isSafeFileUri(url: String?, baseDir: File?): Boolean {
        if (url.isNullOrBlank() || baseDir == null) {
            return false
        }
        return try {
            val uri = Uri.parse(url)
            if (!uri.scheme.equals("file", ignoreCase = true)) {
                return false
            }
            val encodedAuthority = uri.encodedAuthority
            if (!encodedAuthority.isNullOrEmpty()) {
                return false
            }
            val path = uri.path ?: return false
            // Relative paths, control characters, DEL and backslashes are rejected before the file
            // system is touched.
            if (!path.startsWith("/") || path.any { it.code <= 0x1F || it == '\u007F' || it == '\\' }) {
                return false
            }
            val baseCanonical = baseDir.canonicalFile
            // Canonical paths resolve .. and symbolic links. So cache/../files/a resolves outside
            // the cache and fails the prefix test.
            val candidateCanonical = File(path).canonicalFile
            val candidatePath = candidateCanonical.path
            // The trailing separator keeps a sibling such as cache2 from matching cache, and the
            // base directory itself never matches. isFile also requires the target to exist.
            val basePrefix = baseCanonical.path + File.separator
            candidatePath.startsWith(basePrefix) && candidateCanonical.isFile
        } catch (e: Exception) {
            false
        }
    }
}

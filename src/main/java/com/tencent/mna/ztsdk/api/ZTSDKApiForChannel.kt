/*
 * Resolves an APK's channel ID, either from an installed package name through its sourceDir path
 * or from a path directly. ApkChannelReader does the reading, and every failure path yields an
 * empty string.
 */
package com.tencent.mna.ztsdk.api

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.tencent.mna.ztsdk.c.ApkChannelReader

/**
 * @description：渠道
 */
object ZTSDKApiForChannel {

    /**
     * 传入包名，获得渠道号
     *
     * @param context: 上下文
     * @param packageName: 对应的包名
     *
     * @return 返回apk的渠道号
     */
    fun getChannelByPackageName(context: Context?, packageName: String): String {
        try {
            if (context != null) {
                context.applicationContext?.let {
                    val store: PackageManager? = it.packageManager
                    if (store != null) {
                        // Throws NameNotFoundException when the package is not installed, and the
                        // catch below turns that into "".
                        val applicationInfo: ApplicationInfo? = store.getApplicationInfo(packageName, PackageManager.GET_SIGNATURES)
                        if (applicationInfo != null) {
                            return getChannelByPath(applicationInfo.sourceDir)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception, not only lookup failures, is printed, and then the method falls
            // through to return "".
            e.printStackTrace()
        }
        return ""
    }

    /**
     * 传入Apk绝对路径，获得渠道号
     *
     * @param apkFilePath: apk路径
     *
     * @return 返回apk的渠道号
     */
    fun getChannelByPath(apkFilePath: String): String {
        try {
            // A null or empty reader result falls through to "", so callers only need to test
            // isEmpty.
            ApkChannelReader.getChannelId(apkFilePath)?.let {
                if(it.isNotEmpty()) {
                    return it
                }
            }
        } catch (_: java.lang.Exception) {
        }
        return ""
    }
}

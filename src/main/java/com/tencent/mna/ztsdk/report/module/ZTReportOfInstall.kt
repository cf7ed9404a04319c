/*
 * Reports an install attempt without blocking the caller: the work is queued on a ThreadManager
 * worker thread. The worker reads the downloaded archive's version and package name and falls back
 * to the channel key when the archive can't be parsed. It looks up the installed package's
 * version, then sends "ztsdk_event_install" with both versions and the install result.
 */
package com.tencent.mna.ztsdk.report.module

import android.content.pm.PackageInfo
import android.content.pm.PackageManager

import com.tencent.mna.ztsdk.api.ChannelInfoBuilder
import com.tencent.mna.ztsdk.core.ZTSDK
import com.tencent.mna.ztsdk.report.ZTReport

import java.io.File

import mna.com.bihe0832.android.lib.utils.apk.ApkUtils

fun reportInstallAfterDownload(scene: String, type: Int, channelInfo: ChannelInfoBuilder.ChannelInfo?, url: String, apkPath: String, fileChannel: String, apkChannel: String, errorCode: Int, extraParams: HashMap<String, String>?) {
    mna.com.bihe0832.android.lib.thread.ThreadManager.getInstance().enqueueWorkThread(Runnable {
        var apkVersion: Int? = null
        var apkVersionName: String? = null
        // This is null when there is no context or the file can't be parsed as an apk.
        val pi = ZTSDK.getContext()?.packageManager?.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES)
        if (pi != null) {
            apkVersion = pi.versionCode
            apkVersionName = pi.versionName
        }

        // A caller's map is changed later, on the worker thread.
        val params = extraParams.takeIf { it != null } ?: kotlin.collections.HashMap<String, String>()

        // Fall back to the bundle id carried in the channel key when the apk can't be parsed
        val pkgName = pi?.packageName ?: mna.com.bihe0832.android.lib.utils.ParamUtils.getParamValue(channelInfo?.primarykey, "xbundleid")

        params["actionType"] = type.toString()
        params["pkgname"] = pkgName
        params["url"] = url
        // Records whether the file exists when the worker runs, for example "/sdcard/a.apk_true".
        params["file_path"] = apkPath + "_" + File(apkPath).exists()
        params["file_channel"] = fileChannel
        // An unparsed archive gives "null.null".
        params["file_version"] = apkVersionName.toString() +"."+ apkVersion
        params["install_result"] = errorCode.toString()
        var installedPi: PackageInfo? = null
        try {
            // If the lookup throws, the stack trace is printed and installedPi stays null, so
            // apk_version becomes "null.null".
            installedPi = ApkUtils.getInstalledPackageInfo(ZTSDK.getContext(), pkgName)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        params["apk_version"] = installedPi?.versionName + "." + installedPi?.versionCode

        params["apk_channel"] = apkChannel
        ZTReport.reportEvent(scene, "ztsdk_event_install", channelInfo, params)
    })
}

/*
 * Sends install reports through reportInstallAfterDownload, always with the source "sdk". Each
 * report carries both the channel read from the APK path and the channel of the resolved package
 * name. reportPopupAction, reportPopShown and reportPopResult fix the type at 2, 3 and 4 and add
 * the showPop label as the popup extra. reportDownloadInstall uses type 1 and result 1 with no
 * extra map.
 */
package com.tencent.mna.ztsdk.zip

import android.content.pm.PackageManager
import com.tencent.mna.ztsdk.api.ChannelInfoBuilder
import com.tencent.mna.ztsdk.api.ZTSDKApiForChannel
import com.tencent.mna.ztsdk.core.ZTSDK
import com.tencent.mna.ztsdk.report.module.reportInstallAfterDownload
import java.util.HashMap

// 安装弹窗后，信息上报

const val POP_SHOW = "show"
const val POP_CLOSE = "close"
const val POP_SKIP = "skip"
const val POP_EXCEPTION = "exception"
const val POP_URL_ERROR = "URLError"
const val POP_DATA_ERROR = "DataError"

fun resolvePackageName(channelInfo: ChannelInfoBuilder.ChannelInfo?, apkPath: String): String {
    // The package name is parsed from the APK archive. If there is no context, the archive cannot
    // be parsed or it has no package name, the result falls back to a_2.b on primarykey with the
    // key xbundleid.
    return ZTSDK.getContext()?.packageManager?.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES)?.packageName
            ?: mna.com.bihe0832.android.lib.utils.a_2.b(channelInfo?.primarykey, "xbundleid")
}

fun reportDownloadInstall(channelInfo: ChannelInfoBuilder.ChannelInfo?, url: String, apkPath: String) {
    val packageName = resolvePackageName(channelInfo, apkPath)
    reportInstallAfterDownload("sdk", 1, channelInfo, url, apkPath,
            ZTSDKApiForChannel.getChannelByPath(apkPath),
            ZTSDKApiForChannel.getChannelByPackageName(ZTSDK.getContext(), packageName), 1, null)
}

fun reportInstall(type: Int, channelInfo: ChannelInfoBuilder.ChannelInfo?, url: String, apkPath: String, showPop: String, result: Int) {
    val packageName = resolvePackageName(channelInfo, apkPath)
    // A fresh map is built on each call and holds only the popup entry.
    val extra = HashMap<String, String>()
    extra["popup"] = showPop
    reportInstallAfterDownload("sdk", type, channelInfo, url, apkPath,
            ZTSDKApiForChannel.getChannelByPath(apkPath),
            ZTSDKApiForChannel.getChannelByPackageName(ZTSDK.getContext(), packageName), result, extra)
}

fun reportPopShown(channelInfo: ChannelInfoBuilder.ChannelInfo?, url: String, apkPath: String, showPop: String) {
    // Always reports result 1. Only reportPopResult lets the caller choose the result.
    reportInstall(3, channelInfo, url, apkPath, showPop, 1)
}

fun reportPopResult(channelInfo: ChannelInfoBuilder.ChannelInfo?, url: String, apkPath: String, showPop: String, result: Int) {
    reportInstall(4, channelInfo, url, apkPath, showPop, result)
}

fun reportPopupAction(channelInfo: ChannelInfoBuilder.ChannelInfo?, url: String, apkPath: String, showPop: String) {
    reportInstall(2, channelInfo, url, apkPath, showPop, 1)
}

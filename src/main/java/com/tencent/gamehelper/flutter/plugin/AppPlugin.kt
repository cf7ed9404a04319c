/*
 * Exposes app, channel, package and device queries to Dart through NativePlugin. Sync handlers
 * return their block's last value directly, while the identifier-based handlers read an argument
 * and answer through success2 with 1 or DEFAULT_CODE.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.bible.utils.AppInfo
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.global.ChannelUtils
import com.tencent.gamehelper.global.MmkvPrefs
import com.tencent.gamehelper.request.DeviceInfo
import com.tencent.gamehelper.utils.FileUtil
import com.tencent.gamehelper.utils.PackageUtil
import com.tencent.native_channel.NativePlugin

/**
 * 注册供Flutter侧调用的应用信息相关方法
 */
class AppPlugin : NativePlugin() {

    companion object {
        /**
         * Result sent by isAppInstalled and launchApp for a missing identifier or a negative
         * answer, while 1 means yes.
         */
        const val DEFAULT_CODE = 0
    }

    override fun onRegisterMethodCallHandler() {
        registerSyncMethod("getVersionCode") {
            AppInfo.getVersionCode(AppContextHolder.getContext())
        }
        registerSyncMethod("getVersionName") {
            AppInfo.getVersionName(AppContextHolder.getContext())
        }
        registerSyncMethod("getAppName") {
            AppInfo.getAppName(AppContextHolder.getContext())
        }
        registerSyncMethod("getChannel") {
            ChannelUtils.getChannel()
        }
        registerSyncMethod("getLongTimeStamp") {
            val mmkv = MmkvPrefs.getDefault()
            // Reads the long stored under "long_time_stamp" in the default MMKV instance.
            mmkv.getLong2("long_time_stamp")
        }
        registerMethod("isAppInstalled") {
            val identifier = getArgument<String>("identifier")
            // A null or empty identifier skips the package check and answers DEFAULT_CODE.
            if (identifier.isNullOrEmpty()) {
                success2(DEFAULT_CODE)
            } else {
                if (PackageUtil.isPackageInstalled(AppContextHolder.getContext(), identifier)) {
                    success2(1)
                } else {
                    success2(DEFAULT_CODE)
                }
            }
        }
        registerMethod("launchApp") {
            val identifier = getArgument<String>("identifier")
            if (identifier.isNullOrEmpty()) {
                success2(DEFAULT_CODE)
            } else {
                // Answers 1 as soon as launchApp returns, without checking whether the app
                // actually started.
                FileUtil.launchApp(AppContextHolder.getContext(), identifier)
                success2(1)
            }
        }
        registerSyncMethod("getDeviceModel") {
            DeviceInfo.getInstance().getDeviceModel()
        }
    }
}

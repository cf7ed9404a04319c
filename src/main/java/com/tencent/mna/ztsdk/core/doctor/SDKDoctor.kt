/*
 * Prints diagnostic banners to the log so integrators can see version, app id, user, device and
 * report settings and spot set-up mistakes. ZTSDK.initCore calls init first, before the app id is
 * read, and showDebug last, once the app id and switch config are in place. checkSchannel,
 * showReport and check return silently unless ZTSDK is in debug mode. init follows its own
 * parameter. showDebug, showError and the other show helpers do not check the flag themselves.
 */
package com.tencent.mna.ztsdk.core.doctor

import android.text.TextUtils

import com.tencent.mna.ztsdk.api.DeviceIDUtils
import com.tencent.mna.ztsdk.api.PlatformInfo
import com.tencent.mna.ztsdk.core.ZTSDK
import com.tencent.mna.ztsdk.core.config.ZTConfig
import com.tencent.mna.ztsdk.core.log.ZTLog

import mna.com.bihe0832.android.lib.utils.a_2

object SDKDoctor {
    private const val TAG = "ZTSDKDoctor"

    fun getTAG(): String {
        return TAG
    }


    /**
     * For an event's primary key, a null, empty or "0" key is reported; otherwise the value a_2.b
     * returns for the key and `key` must also be non-empty and not "0". It only logs, never throws
     * or returns a status.
     */
    fun checkSchannel(eventName: String, primary: String?, key: String) {
        if (!ZTSDK.isDebug()) {
            return
        }
        if (primary.isNullOrEmpty() || primary == "0") {
            ZTLog.e(TAG, "======= ZTSDK ERROR !!!============")
            ZTLog.e(TAG, "$eventName primaryKey is empty")
            ZTLog.e(TAG, "========================================")
            return
        }
        val schannel = a_2.b(primary, key)
        if (schannel.isNullOrEmpty() || schannel == "0") {
            ZTLog.e(TAG, "======= ZTSDK ERROR !!!============")
            ZTLog.e(TAG, "$eventName  schannel of primaryKey is empty")
            ZTLog.e(TAG, "========================================")
            return
        }
    }

    /**
     * Skipped entirely when isDebug is false; because it runs before the app id is read, this
     * banner carries only the welcome text and version line.
     */
    fun init(isDebug: Boolean) {
        if (!isDebug) {
            return
        }

        ZTLog.d(TAG, " ")
        ZTLog.d(TAG, " ")
        ZTLog.d(TAG, "========================================")

        ZTLog.d(TAG, "欢迎使用ZTSDK，SDK接入相关的文档可以参考链接:")
        ZTLog.d(TAG, "https://docs.example/pages/viewpage.action?pageId=237728308")
        ZTLog.d(TAG, " ")

        showVersion()
        ZTLog.d(TAG, "========================================")
        ZTLog.d(TAG, " ")
        ZTLog.d(TAG, " ")
    }

    fun showDebug() {
        ZTLog.d(TAG, " ")
        ZTLog.d(TAG, "========================================")
        showVersion()
        showAppid(ZTSDK.getAPPID())
        showUserInfo()
        showDeviceInfo()
        ZTLog.d(TAG, "========================================")
        ZTLog.d(TAG, " ")
    }

    fun showVersion() {
        ZTLog.d(TAG, "ZTSDK INIT: isDebug: " + ZTSDK.isDebug() + ", version: " + ZTSDK.getVersionName() + "." + ZTSDK.getVersionCode())
    }

    /**
     * A null or empty id and the literal demo placeholder are each logged as errors and return
     * early; any other id is logged as it is.
     */
    fun showAppid(appid: String?) {
        if (TextUtils.isEmpty(appid)) {
            ZTLog.e(TAG, "======= ZTSDK INIT ERROR !!!============")
            ZTLog.e(TAG, "ZTSDK INIT ERROR :please set APPID at META-DATA use String first")
            ZTLog.e(TAG, "========================================")
            return
        }

        if ("YOUR_DEMO_APPID" == appid) {
            ZTLog.e(TAG, "======= ZTSDK INIT ERROR !!!============")
            ZTLog.e(TAG, "ZTSDK INIT ERROR :current appid " + appid + " is ZTSDK demo appid!!!")
            ZTLog.e(TAG, "========================================")
            return
        }

        ZTLog.d(TAG, "ZTSDK INIT: " + "appid: " + appid)
    }

    fun showUserInfo() {
        ZTLog.d(TAG, "ZTSDK INIT: " + "User by channel: " + PlatformInfo.platform + "  " + PlatformInfo.openid)
    }

    fun showDeviceInfo() {
        ZTLog.d(TAG, "ZTSDK INIT: " + "DeviceID by channel: " + DeviceIDUtils.deviceID)
    }

    fun showReport(tdmVersion: String) {
        if (!ZTSDK.isDebug()) {
            return
        }
        // Maps the "ReportType" config value, default "1", to a label for the log; any value other
        // than "1" or "2" is shown as "unknow".
        var report = ZTConfig.readConfig("ReportType", "1")

        var type = if ("1" == report) {
            "TDM"
        } else if ("2" == report) {
            "TDM & TCP"
        } else {
            "unknow"
        }
        ZTLog.d(TAG, "ZTSDK INIT: " + "TDM " + " version: " + tdmVersion)
        ZTLog.d(TAG, "ZTSDK INIT:" + "Report: " + type)
    }


    /**
     * Wraps msg in the same error banner lines used elsewhere, whatever the debug flag.
     */
    fun showError(msg: String) {
        ZTLog.e(TAG, "======= ZTSDK ERROR !!!============")
        ZTLog.e(TAG, msg)
        ZTLog.e(TAG, "========================================")
    }

    /**
     * Warns only when debug is on and the config switch is off; with debug off a closed switch is
     * not reported here.
     */
    fun check() {
        if (ZTSDK.isDebug() && !ZTSDK.isSwitch()) {
            ZTLog.e(TAG, "======= ZTSDK ERROR !!!============")
            ZTLog.e(TAG, "ZTSDK has closed by config!!!")
            ZTLog.e(TAG, "========================================")
        }
    }
}

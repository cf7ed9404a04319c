/*
 * Builds analytics events and sends them through DataMasterHelper on a background thread. Each
 * event map gets shared SDK, app and device fields, then scene, page and key fields from an
 * optional ChannelInfo. The caller's extra map is flattened into one encoded string. reportAction
 * sends only while ZTSDK.isSwitch is on, while reportEvent always sends. init should run first,
 * because the app version and package fields come from mContext.
 */
package com.tencent.mna.ztsdk.report

import android.content.Context
import android.text.TextUtils
import com.tdatamaster.tdm.TDataMaster
import com.tencent.mna.ztsdk.api.ChannelInfoBuilder
import com.tencent.mna.ztsdk.api.DeviceIDUtils
import com.tencent.mna.ztsdk.api.PlatformInfo
import com.tencent.mna.ztsdk.core.ZTSDK
import com.tencent.mna.ztsdk.core.doctor.SDKDoctor
import com.tencent.mna.ztsdk.core.log.ZTLog
import com.tencent.mna.ztsdk.datamaster.DataMasterHelper
import mna.com.bihe0832.android.lib.thread.ThreadManager
import mna.com.bihe0832.android.lib.utils.KeyUtils
import mna.com.bihe0832.android.lib.utils.apk.ApkUtils

/**
 * 公共上报
 */
object ZTReport {
    /**
     * This is cached once fetched and is fetched again while it is empty or "unknown".
     */
    private var qimei36 = ""
    private var hasInit = false
    private var mIsDebug = false
    private var mContext: Context? = null

    //action 动作相关上报
    fun reportAction(eventScene: String, info: ChannelInfoBuilder.ChannelInfo?, report: HashMap<String, String>?) {
        reportAction(eventScene, "ztsdk_event_action", info, report)
    }

    fun reportEvent(eventScene: String, eventName: String, report: HashMap<String, String>?) {
        // The ChannelInfo is built here and stamped with the current time, so mapKey is always
        // filled, even when report is null.
        reportEvent(eventScene, eventName, ChannelInfoBuilder.getBuilder().eventTime(System.currentTimeMillis()).build(), report)
    }

    fun reportAction(eventScene: String, eventName: String, info: ChannelInfoBuilder.ChannelInfo?, report: HashMap<String, String>?) {
        if (ZTSDK.isSwitch()) {
            reportEvent(eventScene, eventName, info, report)
        }
    }

    fun reportEvent(eventScene: String, eventName: String, info: ChannelInfoBuilder.ChannelInfo?, report: HashMap<String, String>?) {
        // The map is built on the worker thread, so the shared fields reflect state at send time
        // rather than call time.
        ThreadManager.instance().submit {
            var reportTemp: HashMap<String, String> = HashMap()
            addPublicField(reportTemp)
            reportTemp["actionOwner"] = eventScene
            // When info is null, only the shared fields and actionOwner are sent, because mapKey
            // is set only inside this branch.
            if (info != null) {
                reportTemp["scene"] = info.scene.toString()
                reportTemp["subScene"] = info.subScene.toString()
                reportTemp["pageInfo"] = info.pageInfo
                reportTemp["fromPageInfo"] = info.fromPageInfo
                reportTemp["afterPageInfo"] = info.afterPageInfo
                SDKDoctor.checkSchannel(eventName, info.primarykey, "xschannel")
                if (null != info.primarykey) {
                    reportTemp["primaryKey"] = info.primarykey
                    // primarycode is derived from the key's hashCode through KeyUtils.hashToKey.
                    reportTemp["primarycode"] = KeyUtils.hashToKey(info.primarykey.hashCode()).toString()
                }
                if (null != info.tag) {
                    reportTemp["tag"] = info.tag
                }
                reportTemp["actionType"] = info.actionType
                reportTemp["eventTime"] = info.eventTime.toString()
                // eventTime is the caller's time from ChannelInfo, while log_time is when this
                // task runs.
                reportTemp["log_time"] = System.currentTimeMillis().toString()
                reportTemp["mapKey"] = getReportString(report)
            }
            if (mIsDebug) {
                var content = ""
                // The debug log joins the pairs with full-width colon and semicolon separators.
                for ((key, value) in reportTemp) {
                    content += "$key \uff1a $value\uff1b"
                }
                ZTLog.d("ZTReport", "$eventName->$content")
            }
            try {
                // A reporting exception is printed and swallowed, so it does not escape the worker
                // task.
                DataMasterHelper.reportEvent2(eventName, reportTemp)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun addPublicField(reportTemp: HashMap<String, String>?) {
        if (null != reportTemp) {
            reportTemp["sdkVersion"] = ZTSDK.getVersionName() + "." + ZTSDK.getVersionCode()
            reportTemp["sdkdebug"] = getDebugKey()
            reportTemp["app_version"] = ApkUtils.getVersionName(mContext)
            reportTemp["app_pkgname"] = mContext?.packageName ?: ""
            reportTemp["appid"] = ZTSDK.getAPPID()
            reportTemp["phone_type"] = DeviceIDUtils.MODEL
            reportTemp["manufacturer"] = DeviceIDUtils.MANUFACTURER
            reportTemp["brand"] = DeviceIDUtils.BRAND
            reportTemp["suinType"] = PlatformInfo.platform
            reportTemp["suin"] = PlatformInfo.openid
            reportTemp["channelQimei"] = DeviceIDUtils.deviceID
            reportTemp["sdkqimei36"] = getQimei36()
        }
    }

    private fun getDebugKey(): String {
        return "ZTSDK_" + ZTSDK.isDebug() + "_" + ZTSDK.getVersionName() + "." + ZTSDK.getVersionCode() + "_" +
                ZTSDK.getAPPID() + "_" + ApkUtils.getVersionName(mContext) + "." + ApkUtils.getVersionCode(mContext)
    }

    private fun getQimei36(): String {
        try {
            // If the lookup throws, the previous value stays in place.
            if (TextUtils.isEmpty(qimei36) || qimei36.equals("unknown", true)) {
                qimei36 = TDataMaster.getInstance().getStringDeviceInfo("QIMEI36").value
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return qimei36
    }

    /**
     * Joins the non-empty values as k=v pairs separated by "&" and trims the trailing "&". For
     * example, {a="1", b=""} gives "a=1", and a null map gives "".
     */
    private fun getReportString(reportMap: Map<String, String>?): String {
        var builder = StringBuffer()
        reportMap?.let {
            for ((k, v) in it) {
                if (!TextUtils.isEmpty(v)) {
                    builder.append(k + "=" + getEncodeString(v) + "&")
                }
            }
        }
        var info = builder.toString()
        if (info.endsWith("&")) {
            info = info.substring(0, info.length - 1)
        }
        return info
    }

    fun getEncodeString(source: String): String {
        // First the encoded forms %3F, %26 and %3D are turned back into "?", "&" and "=". Then
        // every "?", "=" and "&" is replaced with a four-character marker, so values cannot break
        // the k=v&... layout. For example, "x%3Dy" becomes "x$$$$y".
        return source.replace("%3F", "?").replace("%26", "&").replace("%3D", "=").replace("?", "@@@@").replace("=", "\$\$\$\$").replace("&", "####")
    }

    //预初始化
    fun init(context: Context, isDebug: Boolean = false) {
        mContext = context
        mIsDebug = isDebug
        ZTLog.setDebug(isDebug)
        // The context and debug flag are updated on every call, but library setup runs only while
        // hasInit is false.
        if (!hasInit) {
            DataMasterHelper.init(context)
            hasInit = true
            val dataMasterVersion = TDataMaster.getInstance().tdmsdkVersion
            SDKDoctor.showReport(dataMasterVersion)
        }
    }

    //上报初始化
    fun reportInit(context: Context) {
        // This uses the overload that stamps a ChannelInfo with the current time, so the event
        // carries actionOwner "sdk" and an empty mapKey.
        reportEvent("sdk", "ztsdk_event_init", null)
    }
}

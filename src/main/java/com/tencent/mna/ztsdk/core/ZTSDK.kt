/*
 * Holds the SDK's process-wide state (context, debug flag, app id) and fixed version values.
 * initCore must run before the getters return meaningful values. It logs the start banner, reads
 * the app id from manifest meta-data and initialises the switch config, once. SDKDoctor and the
 * HTTP helpers read this state back through the getters.
 */
package com.tencent.mna.ztsdk.core

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

import com.tencent.mna.ztsdk.ZTSwitchConfig
import com.tencent.mna.ztsdk.core.doctor.SDKDoctor
import com.tencent.mna.ztsdk.core.log.ZTLog

import mna.com.bihe0832.android.lib.utils.a_2

object ZTSDK {
    private var context: Context? = null
    private var debug = false
    private var appId: String = ""
    private var initialized = false

    /**
     * 版本号
     */
    private const val VERSION_NAME =
            "2.0.1"

    /**
     * 内部版本号
     */
    private const val VERSION_CODE = 410

    fun isDebug(): Boolean {
        return debug
    }

    fun getVersionCode(): Long {
        return VERSION_CODE.toLong()
    }

    fun getVersionName(): String {
        return VERSION_NAME
    }

    fun getAPPID(): String {
        return appId
    }

    fun getContext(): Context? {
        return context
    }

    /**
     * True when the value a_2.c returns for the "ZTSwitch" config entry, default "1", is above
     * zero; otherwise the SDK counts as switched off and, in debug mode, says so in the log.
     */
    fun isSwitch(): Boolean {
        return if (a_2.c(ZTSwitchConfig
                        .get("ZTSwitch", "1")) > 0) true
            else {
                if (isDebug()) {
                    ZTLog.d("ZTSDK is close !!!!!!!")
                }
                false
            }
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun initCore(ctx: Context, isDebug: Boolean) {
        // Context and debug flag are replaced on every call, even a repeat one, while everything
        // after the initialized check runs only once.
        this.context = ctx
        debug = isDebug
        if (initialized) {
            return
        }
        initialized = true
        SDKDoctor.init(isDebug)
        ZTLog.setDebug(isDebug)
        val applicationInfo: ApplicationInfo = ctx.getPackageManager().getApplicationInfo(
                ctx.getPackageName(), PackageManager.GET_META_DATA)
        val bundle = applicationInfo.metaData
        if (bundle != null) {
            // With no meta-data bundle or no such key, appId stays empty, which
            // SDKDoctor.showAppid later logs as an error.
            appId = bundle.getString("GCloud.TDM.AppId", "")
        }
        ZTSwitchConfig.init(ctx, isDebug)
        SDKDoctor.showDebug()
    }
}

/*
 * Sets up and drives the upgrade client reached through l_2.t(), using app config and remote
 * switches. initShiply builds an UpgradeConfig with device data, app id and key, the CustomInstaller and
 * a cache time, then hands it to l_2.t().x. switchUserId and both checks call the same instance;
 * the checks send the map from buildCustomParams and differ only in the callback, as the manual
 * one takes the caller's and the automatic one builds a CustomUpgradeStrategyRequestCallback after
 * a remotely configured delay. isShiplyUpdateEnabled reads a remote flag.
 */
package com.tencent.gamehelper.update.shiply

import android.app.Application
import android.content.Context
import android.os.Build
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import com.tencent.common.util.AppVersion
import com.tencent.gamehelper.bdcfg.AppConfig
import com.tencent.gamehelper.env.EnvironmentManager
import com.tencent.gamehelper.global.ChannelUtils
import com.tencent.gamehelper.shiply.RDeliveryManager
import com.tencent.upgrade.bean.UpgradeConfig
import com.tencent.upgrade.core.l_2

object ShiplyUpdateManager {

    @JvmStatic
    fun initShiply(context: Application, userId: String) {
        val builder = UpgradeConfig.Builder()
        builder.diffPkgHandler(com.tencent.shiply.processor.DiffPkgHandler())
        builder.basePkgFileForDiffUpgrade(com.tencent.shiply.processor.ZipDataBasePkgFile())
        builder.devManufacturer(Build.MANUFACTURER)
        builder.devModel(com.tencent.mati.MatiDeviceInfo.getModel("com.tencent.gamehelper.update.shiply.ShiplyUpdateManager.init"))
        builder.systemVersion(Build.VERSION.SDK_INT.toString())
        builder.internalInitMMKVForRDelivery(false)
        builder.allow32BitApkOn64BitDevice(true)
        builder.userId(userId)
        builder.isDebugPackage(com.tencent.bible.utils.BibleUtils.isDebug(context))
        builder.customParams(buildCustomParams(context, userId))
        builder.customInstaller(CustomInstaller())
        builder.appId(AppConfig.getString("shiplyAppId"))
        builder.appKey(AppConfig.getString("shiplyAppKey"))
        builder.printInternalLog(true)
        // The remote key shiplyUpdateCacheTime overrides the default, which is 0 when the value
        // passed to isDebugPackage is true and otherwise 30 * 60 * 1000 = 1,800,000 ms, thirty
        // minutes.
        builder.cacheExpireTime(
            RDeliveryManager.getLongByKey(
                "shiplyUpdateCacheTime",
                if (com.tencent.bible.utils.BibleUtils.isDebug(context)) 0L else 30 * 60 * 1000L
            )
        )
        builder.customLogger(UpgradeLogger())
        val config = builder.build()
        // The full config or user id reaches the log only when EnvironmentManager.isSwitchable()
        // is true, otherwise a fixed message is logged; each method below follows the same
        // pattern.
        val tag = if (EnvironmentManager.isSwitchable()) {
            "init config = $config"
        } else {
            "init config"
        }
        TLog.i("ShiplyUpdateManager", tag)
        l_2.t().x(context, config)
    }

    fun switchUserId(userId: String) {
        val tag = if (EnvironmentManager.isSwitchable()) {
            "switchUserId with userId = $userId"
        } else {
            "switchUserId"
        }
        TLog.i("ShiplyUpdateManager", tag)
        l_2.t().P(userId)
    }

    @JvmStatic
    fun checkUpdateOnly(context: Context, userId: String, callback: UserManualUpgradeStrategyRequestCallback) {
        val tag = if (EnvironmentManager.isSwitchable()) {
            "checkUpdateOnly with userId = $userId"
        } else {
            "checkUpdateOnly"
        }
        TLog.i("ShiplyUpdateManager", tag)
        l_2.t().d(true, buildCustomParams(context, userId), callback)
    }

    @JvmStatic
    fun autoCheckUpdate(context: Context, userId: String, updateDialogHelper: UpdateDialogHelper) {
        // Delay in milliseconds, 2000 unless shiplyUpdateDelayTime is set remotely.
        val updateDelayDuration = RDeliveryManager.getLongByKey("shiplyUpdateDelayTime", 2000)
        val tag = if (EnvironmentManager.isSwitchable()) {
            "autoCheckUpdate with userId = $userId with delay = $updateDelayDuration"
        } else {
            "autoCheckUpdate with delay = $updateDelayDuration"
        }
        TLog.i("ShiplyUpdateManager", tag)
        // updateDelayDuration goes with the block to ThreadPool.executeDelayed; the params map is built inside
        // the block, so channel and version values are read when it runs, not when autoCheckUpdate
        // is called.
        ThreadPool.executeDelayed({
            val tag = if (EnvironmentManager.isSwitchable()) {
                "autoCheckUpdate with userId = $userId after delay"
            } else {
                "autoCheckUpdate after delay"
            }
            TLog.i("ShiplyUpdateManager", tag)
                l_2.t()
                    .d(true, buildCustomParams(context, userId), CustomUpgradeStrategyRequestCallback(updateDialogHelper))
        }, updateDelayDuration)
    }

    private fun buildCustomParams(
        context: Context,
        userId: String
    ): Map<String, String> {
        // LinkedHashMap keeps the keys in insertion order.
        return LinkedHashMap<String, String>().apply {
            // Pre-release counts as release, and every other environment reports test.
            put("custom_env", if (EnvironmentManager.isRelease() || EnvironmentManager.isPre()) {
                "release"
            } else {
                "test"
            })
            // custom_channel is the same key CustomInstaller reads from a strategy's extras, where
            // a non-empty value takes precedence over the original channel.
            put("custom_channel", ChannelUtils.getChannel())
            put("custom_origin_channel", ChannelUtils.getOriginalChannel())
            put("custom_version_code", AppVersion.getVersionCode(context).toString())
            put("custom_version_name", AppVersion.getDisplayVersion(context))
            put("custom_userid", userId)
        }
    }

    @JvmStatic
    fun isShiplyUpdateEnabled(): Boolean {
        // The flag is off when the remote key is absent.
        return RDeliveryManager.getBoolByKey("useShiplyUpdate", false)
    }
}

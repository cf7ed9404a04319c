/*
 * Watches packages after an install prompt and reports whether the expected version appears.
 * addCheck reports an already-present match at once; otherwise it records or refreshes a Checker
 * keyed by package name, with a deadline of now plus timeoutSeconds, and hands a new
 * InstallCheckTask to b_2.f().c. Each run looks up every Checker through a_2.h. It reports success
 * when versionCode equals the expected one, or failure once the deadline has passed, and removes
 * those entries. The interval and timeout are read once from the QueryInstall config when the
 * object is initialised.
 */
package com.tencent.mna.ztsdk.zip

import android.content.Context
import android.content.pm.PackageInfo
import com.tencent.mna.ztsdk.api.ChannelInfoBuilder
import com.tencent.mna.ztsdk.core.config.ZTConfig
import com.tencent.mna.ztsdk.core.log.ZTLog
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 应用安装检测：定时检查弹出安装后的应用是否安装成功，并上报结果
 */
object AppInstallChecker {
    private const val LOG_TAG = "AppInstallChecker"
    private const val TASK_NAME = "ZTSDK_Install_Check_Task"

    private var running = false

    //检测间隔(秒)
    private var intervalSeconds = 0

    //超时时间，发现app后，一定时间内没安装成功，就认为是安装失败（上报结果用）
    private var timeoutSeconds = 0

    //检测器的集合
    private val checkers = CopyOnWriteArrayList<Checker>()

    /**
     * A value such as 10_60 gives a 10-second interval and a 60-second timeout. Anything that does
     * not split into exactly two parts falls back to 30 and 300. A part that is not an integer
     * makes toInt throw NumberFormatException during initialisation.
     */
    init {
        var cfg = ZTConfig.readConfig("QueryInstall", "30_300")
        val strs = (cfg ?: "30_300").split("_")
        if (strs.size == 2) {
            intervalSeconds = strs[0].toInt()
            timeoutSeconds = strs[1].toInt()
        } else {
            intervalSeconds = 30
            timeoutSeconds = 300
        }
    }

    //添加一个待检测的包名任务
    fun addCheck(packageName: String, context: Context, info: ChannelInfoBuilder.ChannelInfo?,
                 url: String, apkPath: String, version: Int, popType: String) {
        //检查应用是否已安装
        val existedPackage = mna.com.bihe0832.android.lib.utils.apk.a_2.h(context, packageName)
        // A package already present with the expected versionCode is reported with result 6 and is
        // never tracked.
        if (existedPackage != null && existedPackage.versionCode == version) {
            reportPopResult(info, url, apkPath, popType, 6)
            return
        }

        log("add check app -> $packageName")
        ZTLog.d("AppInstallChecker(应用安装检测)--------------------\n新增 $packageName")

        //检查当前任务是否在检测器列表中
        var taskRecord: Checker? = null
        // addCheck keeps a single entry per package by updating a match instead of adding a second
        // one.
        for (taskInfo in checkers) {
            if (taskInfo.packageName == packageName) {
                taskRecord = taskInfo
                break
            }
        }

        if (taskRecord == null) {
            // The deadline is timeoutSeconds from now, so the default 300 gives now plus 300000
            // ms.
            checkers.add(Checker(
                    packageName,
                    System.currentTimeMillis() + timeoutSeconds * 1000,
                    context,
                    info,
                    url,
                    apkPath,
                    version,
                    popType
            ))
        } else {
            // A repeat request for the same package overwrites every field, pushes the deadline
            // out again, and then reports result 7.
            taskRecord.endTime = System.currentTimeMillis() + timeoutSeconds * 1000
            taskRecord.context = context
            taskRecord.info = info
            taskRecord.downloadURL = url
            taskRecord.apkPath = apkPath
            taskRecord.apkVersionCode = version
            taskRecord.popType = popType
            ZTLog.d(LOG_TAG, packageName + " had start checked")
            reportPopResult(info, url, apkPath, popType, 7)
        }
        // Called on every add, including when the package was already being checked.
        startCheck()
    }

    //开始检测应用安装状态
    fun startCheck() {
        log("start check app install ")
        ZTLog.d("AppInstallChecker(应用安装检测)--------------------\n")
        mna.com.bihe0832.android.lib.timer.b_2.f().c(InstallCheckTask())
    }

    private fun log(msg: String) {
        ZTLog.d(LOG_TAG, msg)
    }

    /**
     * Every field except packageName is overwritten in place when addCheck sees the same package
     * again.
     */
    data class Checker(
            val packageName: String,
            var endTime: Long,
            var context: Context,
            var info: ChannelInfoBuilder.ChannelInfo?,
            var downloadURL: String,
            var apkPath: String,
            var apkVersionCode: Int,
            var popType: String)

    class InstallCheckTask : mna.com.bihe0832.android.lib.timer.a_2() {
        override fun getMyInterval(): Int {
            // Twice the configured interval, so the default 30 gives 60.
            return intervalSeconds * 2
        }

        override fun getTaskName(): String {
            return TASK_NAME
        }

        override fun run() {
            ZTLog.d(LOG_TAG, "checking")
            // An empty list ends checking by calling b_2.f().g with TASK_NAME. A later addCheck
            // calls startCheck again.
            if (checkers.isEmpty()) {
                running = false
                mna.com.bihe0832.android.lib.timer.b_2.f().g(TASK_NAME)
                log("check list is empyt, stop check")
                ZTLog.d("AppInstallChecker(应用安装检测)--------------------\n结束")
                return
            }

            // Finished entries are collected and removed after the loop. Iterating a
            // CopyOnWriteArrayList walks a snapshot, so entries added during the scan wait for the
            // next run.
            val cacheList = mutableListOf<Checker>()
            for (next in checkers) {
                //检查应用是否安装成功
                var installedPackage: PackageInfo? = null
                // A lookup that throws is printed and treated like a missing package, so the entry
                // keeps waiting until success or timeout.
                try {
                    installedPackage = mna.com.bihe0832.android.lib.utils.apk.a_2.h(next.context, next.packageName)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                //apk包名存在，且版本与任务中的版本一致，说明安装版本正确
                if (installedPackage != null && installedPackage.versionCode == next.apkVersionCode) {
                    log("check app install success, ${next.packageName}")
                    ZTLog.d("AppInstallChecker(应用安装检测)--------------------\n安装成功")
                    reportPopResult(next.info, next.downloadURL, next.apkPath, next.popType, 1)
                    cacheList.add(next)
                } else if (System.currentTimeMillis() > next.endTime) { //检查超时，标识为失败
                    log("check app install time out, ${next.packageName}")
                    ZTLog.d("AppInstallChecker(应用安装检测)--------------------\n安装失败")
                    reportPopResult(next.info, next.downloadURL, next.apkPath, next.popType, 2)
                    cacheList.add(next)
                } else {
                    log("checking again")
                }
            }
            checkers.removeAll(cacheList)
        }

    }

}

/*
 * Runs the home screen's post-start work through onActivityStart, its only public entry. The work
 * is a DNF-only record of whether this is the user's first start today, the request and image
 * sampling rates read from RDeliveryManager and passed to RequestStatistics, and share and video
 * SDK setup. Each step reads global managers or ConfigStore directly; no state is kept in this
 * object.
 */
package com.tencent.gamehelper.ui.main.mainhelper

import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.bdcfg.AppConfig
import com.tencent.gamehelper.global.ConfigStore
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.request_statistics.RequestStatistics
import com.tencent.gamehelper.shiply.RDeliveryManager
import com.tencent.gamehelper.ui.share.ShareUtil
import com.tencent.gamehelper.utils.DateUtil
import com.tencent.gamehelper.video.vicontroller.impl.VideoManagerFactory

/**
 * 首页启动后置任务拆分出来的Helper
 */
object StartupTaskHelper {

    /**
     * 采样合规上报
     * 动态从rd获取请求、图片采样的参数, 默认-1
     */
    private fun reportSamplingConfig() {
        // -1 is passed for any rate that RDeliveryManager does not supply.
        RequestStatistics.initRemoteConfig(
            RDeliveryManager.getFloat("request_statistics_net_sample", -1f),
            RDeliveryManager.getFloat("request_statistics_img_sample", -1f)
        )
    }

    /**
     * CF IP 下初始化视频相关的SDK
     */
    private fun initVideoSdk() {
        // The video SDK is reported only under CF IP, using the app key and secret read from
        // AppConfig.
        if (GameManager.isCFIP()) {
            VideoManagerFactory.report(AppConfig.getString("biliAppkey"), AppConfig.getString("biliSecret"))
        }
    }

    /**
     * 初始化分享SDK, 和视频SDK
     */
    private fun initShareAndVideo(activity: BaseActivity) {
        /**初始化分享SDK*/
        ShareUtil.getInstance().init(activity)
        /**初始化视频相关SDK*/
        initVideoSdk()
    }

    /**
     * 单独处理dnf统计打开app情况
     */
    private fun recordTodayStartup() {
        if (!GameManager.isDNFIP()) {
            return
        }
        val userId = AccountManager.getUserId()
        val configStore = ConfigStore.getInstance()
        // Keys format as NAME_userId, so each user is tracked separately. If the stored date
        // differs from today, or was never stored, the first-time flag becomes true; otherwise it
        // becomes false. Today is then stored, so only the first start each day sets true.
        // Example: stored yesterday gives true, and a second start today gives false.
        if (DateUtil.getToday() != configStore.getString(String.format("%1s_%2s", "TODAY_STARTAPP_TIME", userId))) {
            configStore.putBooleanSync(String.format("%1s_%2s", "TODAY_STARTAPP_FIRST_TIME", userId), true)
        } else {
            configStore.putBooleanSync(String.format("%1s_%2s", "TODAY_STARTAPP_FIRST_TIME", userId), false)
        }
        configStore.putStringSync(String.format("%1s_%2s", "TODAY_STARTAPP_TIME", userId), DateUtil.getToday())
    }

    /**
     * 包含: DNF IP 处理、采样合规上报、分享SDK和视频SDK初始化
     */
    fun onActivityStart(activity: BaseActivity) {
        // DNF IP -> 单独处理dnf统计打开app情况
        recordTodayStartup()
        // 采样合规上报, 确定请求和图片是否需要采样和采样阈值
        reportSamplingConfig()
        // 初始化分享SDK、和视频SDK
        initShareAndVideo(activity)
    }
}

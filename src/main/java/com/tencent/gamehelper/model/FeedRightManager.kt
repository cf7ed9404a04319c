/*
 * Answers permission checks by looking for type codes in the "whiteList" integer list from the
 * game setting cache. Each check reads the list again, so it reflects the current settings. A
 * missing list becomes empty, which makes every check false. Only some of the declared codes are
 * queried by the checks here.
 */
package com.tencent.gamehelper.model

import com.tencent.gamehelper.settingconfig.GameSettingCacheManager

object FeedRightManager {
    /**
     * 视频动态
     */
    private const val TYPE_PUB_MOMENT_VIDEO = 1

    /**
     * 长文动态
     */
    private const val TYPE_PUB_MOMENT_LONG_ARTICLE = 2

    /**
     * 举报处理超级管理员
     */
    private const val TYPE_PUB_REPORT_SUPPER_ADMIN = 3

    /**
     * 举报处理管理员
     */
    private const val TYPE_PUB_REPORT_ADMIN = 4

    /**
     * 不需要等级发帖权限
     */
    private const val TYPE_PUB_MOMENT_NO_LEVEL_LIMIT = 5

    /**
     * 动态实验室权限
     */
    private const val TYPE_PUB_MOMENT_LABEL = 6

    /**
     * 设置活动权限，发布时带上领奖设置
     */
    private const val TYPE_PUB_LOTTERY_SETTING = 7

    /**
     * 设置活动权限，进入活动发布页，有奖话题选择领奖设置
     */
    private const val TYPE_PUB_LOTTERY_SETTING_TOPIC = 8

    /**
     * 推荐权限
     */
    private const val TYPE_PUB_MOMENT_INTRODUCE = 14

    /**
     * 置顶权限
     */
    private const val TYPE_PUB_DOWN_MOMENT = 16

    /**
     * 动态管理员权限
     */
    private const val TYPE_PUB_MOMENT_ADMIN_AUTH = 19

    /**
     * 发布动态跳转修改
     */
    private const val TYPE_PUB_MOMENT_EDIT = 36

    private const val TYPE_PUB_MOMENT_TO_INFO = 38

    /**
     * Returns a fresh list on each call; null from the settings cache becomes an empty list.
     */
    private fun feedRightList(): MutableList<Int> {
        return GameSettingCacheManager.getIntList("whiteList") ?: arrayListOf()
    }

    @JvmStatic
    fun hasLabRight(): Boolean {
        return feedRightList().contains(TYPE_PUB_MOMENT_LABEL)
    }

    @JvmStatic
    fun hasRecommendRight(): Boolean {
        return feedRightList().contains(TYPE_PUB_MOMENT_INTRODUCE)
    }

    @JvmStatic
    fun hasSetBottomRight(): Boolean {
        // True with either code 16 or the moment-admin code 19, so a moment admin also passes this
        // check.
        return feedRightList().contains(TYPE_PUB_DOWN_MOMENT) || feedRightList().contains(
            TYPE_PUB_MOMENT_ADMIN_AUTH
        )
    }

    @JvmStatic
    fun hasMomentSuperAdminRight(): Boolean {
        // Only code 19 counts here; code 16 alone does not grant this right.
        return feedRightList().contains(TYPE_PUB_MOMENT_ADMIN_AUTH)
    }

    @JvmStatic
    fun hasMomentEditRight(): Boolean {
        return feedRightList().contains(TYPE_PUB_MOMENT_EDIT)
    }

    @JvmStatic
    fun hasMomentToInfoRight(): Boolean {
        return feedRightList().contains(TYPE_PUB_MOMENT_TO_INFO)
    }
}

/*
 * Chooses which Fragment shows an information channel. The choice depends on the channel's type,
 * whether it has sub-channels, and a remote switch for column channels. createFragment is the
 * short form that passes no event data. The two param builders produce report maps with fixed keys
 * and empty strings in place of missing text.
 */
package com.tencent.gamehelper.ui.information

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.tencent.bible.router.ui.UiRouter
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.BaseFragment
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.model.Channel
import com.tencent.gamehelper.router.AppRouteBuilder
import com.tencent.gamehelper.router.FlutterSchemeRouter
import com.tencent.gamehelper.shiply.RDeliveryManager
import com.tencent.gamehelper.ui.league.LeagueFragment

/**
 * 资讯 Fragment 工厂类
 *
 * 职责：
 * - 根据频道类型创建对应的 Fragment
 * - 统一管理不同类型频道的创建逻辑
 * - 构建事件参数
 *
 * 频道类型：
 * - 网页视图（WebView）
 * - 联赛（League）：显示赛事信息
 * - 栏目（Column）：显示栏目详情
 * - 活动（Activity）：显示活动信息
 * - 带子频道的普通频道：显示子频道导航
 * - 普通频道：显示资讯列表
 */
object InfoFragmentFactory {

    /**
     * 创建 Fragment（简化版，用于无事件参数的场景）
     *
     * 委托给 createFragmentForChannel 进行统一处理
     *
     * @param channel 频道信息
     * @param u 传给 InformationFragment 的参数
     * @return 对应的 Fragment 实例
     */
    @JvmStatic
    fun createFragment(channel: Channel, u: String?): Fragment {
        // The event id, module id and position are all null here. A Flutter column page therefore
        // receives 0 for each.
        return createFragmentForChannel(channel, u, null, null, null)
    }

    /**
     * 根据频道类型创建对应的 Fragment
     *
     * 这是核心的 Fragment 创建方法，根据频道的不同类型创建不同的 Fragment：
     * 1. 网页频道 → webview_fragment
     * 2. 联赛 → LeagueFragment
     * 3. 栏目 → ColumnInfoFragment 或 Flutter 页面
     * 4. 活动 → ActiveFragment
     * 5. 带子频道 → SubInfoFragment
     * 6. 普通频道 → InformationFragment
     *
     * @param bean 频道信息
     * @param u 传给 InformationFragment 的参数
     * @param eventId 事件 ID
     * @param modId 模块 ID
     * @param pos1 位置参数
     * @return 对应的 Fragment 实例
     */
    @JvmStatic
    fun createFragmentForChannel(bean: Channel, u: String?, eventId: Int?, modId: Int?, pos1: Int?): Fragment {
        val activity = BaseActivity.getCurrentActivity()

        // The branches are tested in order and the first match wins. A column channel that also
        // has sub-channels still gets a column fragment.
        when {
            // 网页频道
            Channel.isWebView(bean.type) -> {
                // The web page fragment is built through the router from its route name alone. No
                // channel data is attached here.
                return UiRouter.buildFragment(
                    AppRouteBuilder(AppContextHolder.getContext())
                        .fragment("webview_fragment")
                        .build()
                ) as BaseFragment
            }

            // 联赛频道
            Channel.isLeague(bean.type) -> {
                return LeagueFragment()
            }

            // 栏目频道
            Channel.isColumn(bean.type) -> {
                return createColumnFragment(activity, bean, eventId, modId, pos1)
            }

            // 活动频道
            Channel.isActivite(bean.type) -> {
                return ActiveFragment()
            }

            // 带子频道的普通频道
            bean.subChannels != null && bean.subChannels.size > 0 -> {
                // Only a non-empty sub-channel list leads here. An empty list falls through to the
                // plain list fragment.
                return SubInfoFragment()
            }

            // 普通频道
            else -> {
                val fragment = InformationFragment()
                // Only the plain list fragment receives u, as its sourceTag.
                fragment.sourceTag = u
                return fragment
            }
        }
    }

    /**
     * 构建短事件参数
     *
     * @param eventId 事件 ID
     * @param modId 模块 ID
     * @param buttonId 按钮 ID
     * @param title 项标题
     * @return 参数 Map
     */
    @JvmStatic
    fun buildShortEventParams(eventId: Int, modId: Int, buttonId: Int, title: String?): Map<String, Any> {
        // The three omitted fields become empty strings in the returned map.
        return buildEventParams(eventId, modId, buttonId, title, null, null, null)
    }

    /**
     * 构建完整事件参数
     *
     * @param eventId 事件 ID
     * @param modId 模块 ID
     * @param buttonId 按钮 ID
     * @param infoTitle 资讯标题
     * @param informationSubcategory 资讯子分类
     * @param roleId 角色 ID
     * @param reportName 上报名称
     * @return 参数 Map
     */
    @JvmStatic
    fun buildEventParams(
        eventId: Int,
        modId: Int,
        buttonId: Int,
        infoTitle: String?,
        informationSubcategory: String?,
        roleId: String?,
        reportName: String?
    ): Map<String, Any> {
        // Every key is always present. A null text value is stored as "" so that readers never see
        // a missing key.
        val params = HashMap<String, Any>()
        params["eventId"] = eventId
        params["modId"] = modId
        params["buttonId"] = buttonId
        params["infoTitle"] = infoTitle ?: ""
        params["information_subcategory"] = informationSubcategory ?: ""
        params["roleId"] = roleId ?: ""
        params["reportName"] = reportName ?: ""
        return params
    }

    /**
     * 创建栏目 Fragment（私有方法）
     *
     * 处理栏目频道的特殊逻辑：
     * - 默认使用原生版本（ColumnInfoFragment）
     * - 可通过配置启用 Flutter 版本
     *
     * @param activity 当前 Activity
     * @param bean 频道信息
     * @param eventId 事件 ID
     * @param modId 模块 ID
     * @param pos1 位置参数
     * @return 栏目 Fragment
     */
    private fun createColumnFragment(
        activity: FragmentActivity?,
        bean: Channel,
        eventId: Int?,
        modId: Int?,
        pos1: Int?
    ): Fragment {
        // 栏目使用flutter版本
        if (activity != null && RDeliveryManager.isOnByKeyDefault("open_column_tab_flutter", false)) {
            // The Flutter page is used only when a current activity exists and the remote switch
            // is on. Otherwise the native ColumnInfoFragment is returned. Missing ids become 0,
            // and the channel's original JSON is passed along unchanged.
            val params = hashMapOf<String, Any>(
                "eventId" to (eventId ?: 0),
                "modId" to (modId ?: 0),
                "pos1" to (pos1 ?: 0),
                "channel" to bean.originJson
            )
            // Channel 12 gives the route column_info?channelId=12&columnListType=0.
            return FlutterSchemeRouter.createFlutterFragmentWithMode(
                activity,
                "column_info?channelId=${bean.channelId}&columnListType=0",
                params,
                0,
                1,
                false
            )!!
        } else {
            // 栏目使用原生版本
            return ColumnInfoFragment()
        }
    }
}

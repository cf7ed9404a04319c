/*
 * Turns channel feed JSON into InformationBean rows and keeps per-channel state on disk and in
 * MmkvPrefs. parseInfoList is the entry point for list data. Each item passes through buildBean,
 * which can reject it, and type-15 beans are expanded by appendRows into a header row followed by
 * paired rows. loadCachedJson and saveChannelCache share cacheFileName, so a cache saved for a
 * channel and game pair is read back under that same pair. The save methods write comment
 * settings, last-update times and raw channel JSON independently of one another.
 */
package com.tencent.gamehelper.ui.information

import com.tencent.common.util.ktx.forEachJson
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.global.MmkvPrefs
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.model.Channel
import com.tencent.gamehelper.model.GameItem
import com.tencent.gamehelper.model.InfoChannels
import com.tencent.gamehelper.model.InformationBean
import com.tencent.gamehelper.model.InformationChannel
import com.tencent.gamehelper.storage.InfoChannelStorage
import com.tencent.gamehelper.utils.JsonUtils
import com.tencent.gamehelper.utils.SimpleCacheUtils
import org.json.JSONObject

/**
 * 资讯频道数据处理助手类
 *
 * 职责：
 * - 解析后端返回的JSON数据
 * - 创建和管理资讯Bean对象
 * - 处理多图布局的列表数据
 * - 保存和加载缓存数据
 * - 保存各种设置（最后更新时间、评论设置、频道信息等）
 * - 判断是否为推荐频道
 */
object InformationDataHelper {

    /**
     * 标准化资讯JSON数据（私有方法）
     *
     * 执行步骤：
     * 1. 创建InformationBean对象并解析JSON
     * 2. 设置类型信息
     * 3. 处理子频道逻辑
     * 4. 设置游戏ID
     * 5. 设置角色ID
     *
     * @param infoJson 资讯JSON数据
     * @param channel 所属频道
     * @param gameItem 所属游戏
     * @param curRoleId 当前角色ID
     * @return InformationBean对象，如果数据无效则返回null
     */
    private fun buildBean(infoJson: JSONObject, channel: Channel, gameItem: GameItem, curRoleId: Long): InformationBean? {
        // The bean is filled from the JSON first. The fields set below then override or complete
        // what the JSON gave.
        val bean = InformationBean(infoJson)

        // 设置类型信息
        bean.f_type = InformationItem.getFType(channel.type, bean.f_infoType)
        // For buttonType 1, an item without sTitle yields null, and parseInfoList skips it without
        // recording its id.
        if (channel.buttonType == 1 && !infoJson.has("sTitle")) {
            // 收藏接口返回的无效数据
            return null
        }
        if (channel.buttonType == 1) {
            // 当请求收藏的接口时，所有数据中F_isCollected都为1
            bean.f_isCollected = 1
        }
        // 子频道处理
        if (channel.buttonType == 3) {
            // A buttonType 3 channel links the item through f_belongToColumnId and zeroes
            // f_channelId. Every other type does the reverse, so exactly one of the two holds the
            // channel id.
            bean.f_belongToColumnId = channel.channelId
            bean.f_channelId = 0
        } else {
            bean.f_belongToColumnId = 0
            bean.f_channelId = channel.channelId
        }
        // A value of -1 means the JSON carried no game id, so the item falls back to the game it
        // was requested for.
        if (bean.f_gameId == -1) {
            bean.f_gameId = gameItem.f_gameId
        }
        bean.f_channelType = channel.buttonType;
        bean.f_roleId = curRoleId;
        return bean;
    }

    /**
     * 将类型15的资讯拆为一个头部项（类型16）和若干每行两个的子项（类型17），
     * 并给最后一项显示分割线
     */
    private fun appendRows(outList: MutableList<InformationBean>, bean: InformationBean) {
        // The header bean itself becomes the first row, re-typed to 16.
        val originList: MutableList<InformationBean> = ArrayList()
        bean.f_type = 16
        originList.add(bean)
        val linesList = bean.list
        var i = 0
        // Children are taken two at a time. Five children give rows (0,1), (2,3) and (4,null), so
        // the last row is padded with null when the count is odd.
        while (i < linesList?.size ?: 0) {
            val dataList: MutableList<InformationBean?> = ArrayList()
            dataList.add(0, linesList?.get(i))
            if (i + 1 < linesList?.size ?: 0) {
                dataList.add(1, linesList?.get(i + 1))
            } else {
                dataList.add(1, null)
            }
            val listAdpter = InformationBean()
            listAdpter.f_type = 17
            listAdpter.list = dataList
            originList.add(listAdpter)
            i += 2
        }
        // originList always holds at least the header, so this index is valid. With no children,
        // the header itself gets the divider.
        originList[originList.size - 1].showUIDivider = true
        if (!originList.isEmpty()) {
            for (item in originList) {
                outList.add(item)
            }
        }
    }

    /**
     * 加载频道缓存数据
     *
     * @param channel 频道信息
     * @param gameItem 游戏信息
     * @return 缓存的JSONObject数据，如果没有缓存则返回null
     */
    @JvmStatic
    fun loadCachedJson(channel: Channel, gameItem: GameItem): JSONObject? {
        val context = AppContextHolder.getContext()
        val fileName = cacheFileName(channel, gameItem)
        // Returns whatever SimpleCacheUtils finds under the same name that saveChannelCache writes
        // to.
        return SimpleCacheUtils.loadJson(context, fileName)
    }

    /**
     * 生成缓存文件名
     *
     * 规则：key_channel_info_channelid_{频道ID}_gameid_{游戏ID}.txt
     *
     * @param channel 频道信息
     * @param gameItem 游戏信息
     * @return 缓存文件名
     */
    private fun cacheFileName(channel: Channel, gameItem: GameItem): String {
        // For example, channelId 5 and game 20 give key_channel_info_channelid_5_gameid_20.txt.
        return "key_channel_info_channelid_" + channel.channelId + "_gameid_" + gameItem.f_gameId + ".txt"
    }

    /**
     * 判断频道是否为当前游戏配置的推荐频道
     *
     * @param channel 频道信息
     * @return true表示是推荐频道，false表示不是
     */
    @JvmStatic
    fun isRecommendChannel(channel: Channel?): Boolean {
        if (channel == null) return false
        val tempSubGameId = AccountMgr.getInstance().getCurrentSubGameId()
        // If the account has no sub game selected (id 0 or less), the channel's own gameId picks
        // the setting key. A stored value of 0 means none is configured.
        val targetSubGameId = if (tempSubGameId <= 0) channel.gameId else tempSubGameId
        val channelId =
            MmkvPrefs.getDefault().getLongOrDefault("show_game_recommend_channel_${targetSubGameId}", 0)
        return channel.channelId == channelId
    }

    /**
     * 解析资讯列表JSON
     *
     * 从JSON中提取list数组，解析所有资讯项
     * 自动去重（基于iInfoId）
     * 处理多图布局
     *
     * @param json JSON数据
     * @param channel 频道信息
     * @param currentGame 当前游戏信息
     * @param roleId 当前角色id，默认为0
     * @return InformationBean列表（已去重和处理布局）
     */
    @JvmStatic
    fun parseInfoList(json: JSONObject, channel: Channel, currentGame: GameItem, roleId: Long = 0): List<InformationBean> {
        val list = mutableListOf<InformationBean>()
        val infoIds = mutableListOf<Long>()
        json.optJSONArray("list")?.let { jsonListArray ->
            jsonListArray.forEachJson { itemJson ->
                val currentInfoId = JsonUtils.optLong(itemJson as JSONObject, "iInfoId", -1L)
                if (!infoIds.contains(currentInfoId)) {
                    // An id is recorded only after a bean has been built. A rejected item
                    // therefore does not block a later item with the same id.
                    buildBean(itemJson, channel, currentGame, roleId)?.let {
                        // A type-15 item expands into several rows instead of one.
                        if (it.type == 15){
                            appendRows(list, it)
                        } else {
                            list.add(it)
                        }
                        infoIds.add(currentInfoId)
                    }
                }
            }
        }
        return list
    }

    /**
     * 保存频道信息到数据库
     *
     * @param currentGame 游戏信息
     * @param buttonId 按钮ID
     * @param jsonObject JSON数据
     */
    @JvmStatic
    fun saveInfoChannel(currentGame: GameItem, buttonId: Int, jsonObject: JSONObject) {
        val infomationChannel = InformationChannel()
        infomationChannel.f_buttonId = buttonId
        infomationChannel.f_gameId = currentGame.f_gameId
        infomationChannel.f_channelInfo = jsonObject.toString()
        // The record is keyed by game and button. addOrUpdate replaces any earlier JSON stored for
        // that pair.
        InfoChannelStorage.getInstance().addOrUpdate(infomationChannel)
    }

    /**
     * 保存评论设置
     *
     * 保存评论相关的配置信息：
     * - 评论来源值
     * - 评论域名
     *
     * @param infoChannels 频道信息对象
     */
    @JvmStatic
    fun saveCommentSettings(infoChannels: InfoChannels) {
        // Both keys are cleared first, so a value the server leaves out (-1 or null) does not keep
        // an earlier setting alive.
        MmkvPrefs.getDefault().remove2("comment_source_value")
        MmkvPrefs.getDefault().remove2("comment_read_domain")
        if (-1 != infoChannels.commentSourceValue) MmkvPrefs.getDefault().putInt2("comment_source_value", infoChannels.commentSourceValue)
        if (null != infoChannels.commentDomainValue) MmkvPrefs.getDefault().putString2("comment_read_domain", infoChannels.commentDomainValue)
    }

    /**
     * 保存频道最后更新时间
     *
     * @param channel 频道信息
     */
    @JvmStatic
    fun saveLastUpdate(channel: Channel) {
        val lastUpdateTime = "CHANNEL_LAST_UPDAT_${channel.channelId}"
        // The first positive time is kept. Later values are ignored while the stored one is above
        // 0. Channel 7 uses the key CHANNEL_LAST_UPDAT_7.
        if (channel.lastUpdate > 0 && MmkvPrefs.getDefault().getLong2(lastUpdateTime) <= 0) {
            MmkvPrefs.getDefault().putLong2(lastUpdateTime, channel.lastUpdate)
        }
    }

    /**
     * 保存所有频道及其子频道的最后更新时间
     *
     * @param infoChannels 频道信息对象
     */
    @JvmStatic
    fun saveAllLastUpdates(infoChannels: InfoChannels) {
        // Sub-channels are saved one level deep only. Their own sub-channels are not visited.
        infoChannels.channels.forEach { channel ->
            saveLastUpdate(channel)
            channel.subChannels.forEach { subChannel ->
                saveLastUpdate(subChannel)
            }
        }
    }

    /**
     * 保存频道数据到缓存
     *
     * 将频道列表数据保存为缓存文件
     *
     * @param json 频道列表的JSONObject
     * @param channel 频道信息
     * @param gameItem 游戏信息
     */
    @JvmStatic
    fun saveChannelCache(json: JSONObject, channel: Channel, gameItem: GameItem) {
        val context = AppContextHolder.getContext()
        val fileName = cacheFileName(channel, gameItem)
        // The JSON is stored as its string form under the name that loadCachedJson reads.
        SimpleCacheUtils.saveObject(context, json.toString(), fileName)
    }
}

/*
 * Preloads the home information feed for the current game so the first screen can show cached
 * data. It requests the channel config for the first bar function, stores the raw result, and
 * picks the channel whose gameId matches subGame. It then picks a sub-channel, starts two child
 * preload tasks for it, and requests that sub-channel's first list page through one of two request
 * types. A successful list response is cached, stored under a key, and used to warm the image
 * cache for ad icons and the first ten items. The flow runs through chained scene callbacks, and
 * all of them read the cGame and subGame that execute sets.
 */
package com.tencent.gamehelper.ui.main.preload

import android.os.Handler
import android.os.Looper
import com.tencent.bible.utils.CollectionUtils
import com.tencent.bible.utils.log.Logger2
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.bible.vangogh.ImageLoader2
import com.tencent.common.util.ktx.forEachJson
import com.tencent.gamehelper.biz.information.preload.PreloadDataType
import com.tencent.gamehelper.biz.information.preload.PreloadTask
import com.tencent.gamehelper.entity.HomePageFunction
import com.tencent.gamehelper.game.GameRegistry
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.model.Channel
import com.tencent.gamehelper.model.GameItem
import com.tencent.gamehelper.model.InfoChannels
import com.tencent.gamehelper.model.InformationBean
import com.tencent.gamehelper.netscene.GameInfoByTagScene
import com.tencent.gamehelper.netscene.ListInfoV2Scene
import com.tencent.gamehelper.netscene.NewsConfigScene
import com.tencent.gamehelper.netscene.SceneCenter
import com.tencent.gamehelper.netscene.SceneResultListener
import com.tencent.gamehelper.storage.InformationShowHistoryStorage
import com.tencent.gamehelper.ui.information.InfoJsonParser
import com.tencent.gamehelper.ui.information.InformationDataHelper
import com.tencent.gamehelper.ui.main.FragmentFactory
import com.tencent.gamehelper.utils.JsonUtils
import org.json.JSONArray
import org.json.JSONObject

class PreloadInfoDataTask : PreloadTask() {

    /**
     * Both fields are assigned at the start of execute; reading them before that throws, so every
     * later step depends on execute having run first.
     */
    lateinit var cGame: GameItem
    lateinit var subGame: GameItem

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun execute(cGame: GameItem, subGame: GameItem) {
        this.cGame = cGame
        this.subGame = subGame

        // Only the first bar function of the current game is preloaded; if there are no bar
        // functions, the task returns without sending anything.
        val firstFunction = FragmentFactory.getBarFunctions(GameRegistry.getCurrentGameId()).firstOrNull() ?: return

        requestHomeChannels(firstFunction) { json, topChannel ->
            if (json == null || topChannel == null) {
                Logger2.i(TAG, "preoload data failed as channels.resultJson or topChannel is null")
                return@requestHomeChannels
            }
            storeResult(PreloadDataType.AllChannels.toString(), json)
            preloadChannel(topChannel, firstFunction)
        }
    }

    private fun requestHomeChannels(firstFunction: HomePageFunction, completion: (json: JSONObject?, topChannel: Channel?) -> Unit) {
        val scene = NewsConfigScene(GameRegistry.getCurrentGameId(), firstFunction.buttonId, firstFunction.eventId)
        scene.setCallback { result, returnCode, _, resultJson, _ ->
            if (result == 0 && returnCode == 0) {
                val infoChannels = processChannels(firstFunction, resultJson)
                val topChannel = infoChannels?.channels?.firstOrNull { it.gameId == subGame.f_gameId }
                completion(resultJson, topChannel)
            } else {
                completion(null, null)
            }
        }
        SceneCenter.getInstance().sendWithPriority(scene)
    }

    private fun processChannels(firstPageFunction: HomePageFunction, json: JSONObject): InfoChannels? {
         // Side effects run only for a non-empty channel list: comment settings are saved at once,
         // and the raw JSON is cached on the thread pool under cGame and the button id. The parsed
         // value is returned either way.
         val infoChannels = parseInfoChannels(json)

        if (infoChannels != null && !CollectionUtils.isEmpty(infoChannels.channels)) {
            InformationDataHelper.saveCommentSettings(infoChannels)
            // 缓存频道列表
            ThreadPool.execute {
                InformationDataHelper.saveInfoChannel(cGame, firstPageFunction.buttonId, json)
            }
        }

        return infoChannels
    }

    private fun parseInfoChannels(json: JSONObject): InfoChannels? {
        // A missing returnCode defaults to -1 and so counts as failure, as does a missing data
        // object; last-update times are saved on every successful parse, even if the channel list
        // is empty.
        if (json.optInt("returnCode", -1) != 0) {
            return null
        }

        val dataJson = json.optJSONObject("data") ?: return null
        val infoChannels = InfoChannels.createWithJson(dataJson)
        InformationDataHelper.saveAllLastUpdates(infoChannels)
        return infoChannels
    }

    private fun preloadChannel(topChannel: Channel, function: HomePageFunction) {
        // Without a sub-channel nothing further happens, and no child task is started.
        val subChannel = pickSubChannel(topChannel) ?: return
        val tasks = listOf(
                PreloadDownloadInfoTask(topChannel, subChannel),
                PreloadChannelResTask(topChannel, subChannel)
        )
        // The child tasks are started before the list request and do not depend on its outcome.
        tasks.forEach { it.start(cGame, subGame) }
        fetchInfoList(subChannel, function) { json, infoList ->
            downloadOpAds(json)
            preloadAds(json)
            // 图片下载前10个
            downloadItemImages(infoList.take(10))
        }
    }

    private fun preloadAds(json: JSONObject) {
        val ads = json.optJSONArray("ads")
        if (ads != null && ads.length() > 0) {
            preloadImage(ads.optJSONObject(0).optString("icon"))
        }
    }

    private fun preloadImage(url: String?) {
        // Null and empty URLs are skipped rather than passed to the loader.
        if (!url.isNullOrEmpty()) {
            ImageLoader2.preload(url, null)
        }
    }

    private fun downloadItemImages(infoList: List<InformationBean>) {
        for (bean in infoList) {
            PreDownloadInfoItemImages.preloadImages(bean)
        }
    }

    private fun downloadOpAds(json: JSONObject) {
        val opAds: JSONArray = json.optJSONArray("opAds") ?: return
        opAds.forEachJson { preloadImage((it as? JSONObject)?.optString("icon")) }
    }

    private fun pickSubChannel(topChannel: Channel): Channel? {
        val subChannelIndex = getSubChannelIndex()
        val subChannels = topChannel.subChannels
        // Example: a CF-type gather game gives index 1. With sub-channels [A, B] it picks B; with
        // only [A], index 1 is out of range and it falls back to A; an empty list yields null.
        return if (subChannelIndex in subChannels.indices) subChannels[subChannelIndex] else subChannels.firstOrNull()
    }

    private fun fetchInfoList(channel: Channel, firstFunction: HomePageFunction, completion: (json: JSONObject, items: List<InformationBean>) -> Unit) {
        // Only buttonType 0 and 4 are handled; any other type is only logged, and completion never
        // runs, so no images are warmed.
        when (channel.buttonType) {
            0 -> fetchNormalInfoList(channel, firstFunction, completion)
            4 -> fetchTagInfoList(channel, completion)
            else -> {
                Logger2.i(TAG, "fetchInfoList failed as not support channel.buttonType:${channel.buttonType}")
            }
        }
    }

    private fun fetchNormalInfoList(channel: Channel, firstFunction: HomePageFunction, completion: (json: JSONObject, items: List<InformationBean>) -> Unit) {
        val channelId = channel.channelId
        // The same index that chose the sub-channel is sent as the entry parameter.
        val entry = getSubChannelIndex()
        Logger2.i("Preload", "fetchNormalInfoList:$cGame")
        val scene = ListInfoV2Scene(cGame.f_gameId, channelId, 1, 0, entry, firstFunction.eventId, channel.parenChannelid, channel.type, channel.additionchan)
        
        // History filtering applies only when isCFIP is true and the channel asks for it. If the
        // history storage has not been loaded from the DB yet, the request waits for
        // initHasShowVideoList, so the shown ids exist before they are attached to the scene.
        if (GameManager.isCFIP() && channel.filterInfoHistory) {
            // 从DB同步历史记录
            if (InformationShowHistoryStorage.getInstance().isHasInitFormDb) {
                sendInfoListRequest(channel, scene, true, completion)
            } else {
                InformationShowHistoryStorage.getInstance().initHasShowVideoList {
                    sendInfoListRequest(channel, scene, true, completion)
                }
            }
        } else {
            sendInfoListRequest(channel, scene, false, completion)
        }
    }

    private fun sendInfoListRequest(channel: Channel, scene: ListInfoV2Scene, isFiltered: Boolean, completion: (json: JSONObject, items: List<InformationBean>) -> Unit) {
        if (isFiltered) {
            // Already-shown ids are handed to the scene so the request can exclude them.
            scene.setFromIdsAndFilterHistory(InformationShowHistoryStorage.getInstance().hasShowVideoIds)
        }

        scene.callback = buildListCallback(PreloadDataType.NormalInfoList, channel, completion)
        SceneCenter.getInstance().sendWithPriority(scene)
    }

    private fun fetchTagInfoList(channel: Channel, completion: (json: JSONObject, items: List<InformationBean>) -> Unit) {
        val param = channel.param
        // An empty or null param sends nothing. A param that fails to parse, or any exception
        // while building or sending the scene, also sends nothing, and completion is not called.
        if (!param.isNullOrEmpty()) {
            try {
                val jParam = JSONObject(channel.param)
                val tagId = jParam.optString("tagId")
                val iInfoId = JsonUtils.getLong(jParam, "iInfoId")
                val scene = GameInfoByTagScene(iInfoId, tagId, 1)
                scene.callback = buildListCallback(PreloadDataType.TagInfoList, channel, completion)
                SceneCenter.getInstance().sendWithPriority(scene)
            } catch (e: Exception) {
            }
        }
    }

    private fun buildListCallback(type: PreloadDataType, channel: Channel, completionDataHandler: (json: JSONObject, items: List<InformationBean>) -> Unit): SceneResultListener {
        // On any failure code or a missing data object the listener only logs: nothing is cached
        // or stored, and completion does not run.
        return SceneResultListener { result, returnCode, _, resultJson, _ ->
            if (result != 0 || returnCode != 0) {
                Logger2.i(TAG, "Preload infolist data failed as result:$result returnCode:$returnCode")
                return@SceneResultListener
            }

            val dataJson = resultJson.optJSONObject("data")
            if (dataJson == null) {
                Logger2.i(TAG, "Preload infolist data failed as dataJson is null")
                return@SceneResultListener
            }

            // The list is built before the cache write is queued, so the banners that
            // buildInfoList sets on the channel are already in place when saveChannelCache runs.
            val infoList = buildInfoList(channel, dataJson)

            ThreadPool.execute {
                InformationDataHelper.saveChannelCache(dataJson, channel, cGame)
            }

            // The key joins the type's string form and the channel id with an underscore, so each
            // channel's result gets its own key. The full resultJson is stored, while completion
            // gets only the data object.
            val key = "${type}_${channel.channelId}"
            storeResult(key, resultJson)

            completionDataHandler(dataJson, infoList)
        }
    }

    private fun buildInfoList(channel: Channel, json: JSONObject?): ArrayList<InformationBean> {
        val infoList = ArrayList<InformationBean>()
        // A null json gives an empty list; otherwise club-follow entries are added first, then the
        // parsed info items, then promotes. banners becomes null when the array is absent.
        json ?: return infoList

        channel.banners = json.optJSONArray("banners")
        InfoJsonParser.parseClubFollow(json, infoList)
        val beans = InformationDataHelper.parseInfoList(json, channel, cGame)
        infoList.addAll(beans)
        InfoJsonParser.parsePromotes(json, infoList, channel)

        return infoList
    }

    private fun getSubChannelIndex(): Int {
        // Returns 1 for CF-type gather games and 0 otherwise.
        return if (GameManager.isCFTypeGatherGame()) 1 else 0
    }

    companion object {
        private const val TAG = "PreloadInfoDataTask"
    }
}

/*
 * Manages skins per game id. Each skin lives in an in-memory cache backed by MmkvPrefs entries
 * whose keys combine an environment-specific prefix with the game id. A second "original" entry
 * keeps the values as they were received. parseAndSaveSkin stores a new skin under both keys;
 * downloadCacheSkin then fetches each http value, replaces it with a local file path and saves the
 * result under the main key. getSkin fills the cache lazily from storage and falls back to the
 * current game's skin. Registered ConfigSkinImageView instances are held weakly and refreshed by
 * notifyChangeSkin.
 */
package com.tencent.gamehelper.skin

import android.util.Log

import com.tencent.bible.utils.BibleUtils
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.bible.vangogh.ImageLoadListener2
import com.tencent.bible.vangogh.ImageLoader2
import com.tencent.bible.vangogh.ImageOptions
import com.tencent.common.log.TLog
import com.tencent.gamehelper.env.EnvironmentManager
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.game.GameRegistry
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.global.MmkvPrefs
import com.tencent.gamehelper.manager.GameManager

import java.io.File
import java.lang.ref.WeakReference

import org.json.JSONObject

/**
 * 统一皮肤管理，皮肤通过 gameId 区分
 */
object ConfigSkinManager {

    /** 缓存皮肤属性 key gameId */
    private val skinCache = mutableMapOf<Int, ConfigSkin?>()

    /** 加载中标记 key gameId */
    private val loadingFlags = mutableMapOf<Int, Boolean>()

    /** 需要动态替换皮肤属性的View列表 */
    private val skinAbleViews = mutableListOf<WeakReference<ConfigSkinImageView>>()

    /**
     * 获取当前游戏皮肤
     */
    @JvmStatic
    fun getCurrentSkin(): ConfigSkin? {
        return getSkin(getCurrentGameId())
    }

    /**
     * 获取当前游戏gameId
     */
    @JvmStatic
    fun getCurrentGameId(): Int {
        val currentGameId = GameManager.getCGameId()
        // For gather-type games, the sub-game id replaces the main game id.
        return if (GameManager.isCFTypeGatherGame()) {
            GameManager.getInstance().getCurrentSubGameId()
        } else currentGameId
    }

    /**
     * 获取原始皮肤，即接口返回的皮肤数据
     */
    @JvmStatic
    fun getOriginalSkin(gameId: Int): ConfigSkin? {
        // Zero or negative ids resolve to the current game. This entry keeps the received URLs,
        // unlike the main entry, whose values downloadCacheSkin replaces with file paths.
        val useGameId = gameId.takeIf { it > 0 } ?: getCurrentGameId()
        val skin = MmkvPrefs.getDefault().getParcelable("originalSkinKey" + getSkinKeyPrefix() + useGameId) as? ConfigSkin
        return skin
    }

    /**
     * 获取游戏皮肤
     * ConfigSkin类对应的json数据结构: {"skin_attr_name":"skin_attr_val"}
     *
     * @param gameId 游戏id
     */
    @JvmStatic
    fun getSkin(gameId: Int): ConfigSkin? {
        // Storage is read at most once per game id. After the first read the loading flag is true
        // and is never cleared in this object, so a null result is not read again; only
        // parseAndSaveSkin can fill the cache afterwards.
        var skin = skinCache[gameId]
        val loading = loadingFlags[gameId]
        if (skin == null && loading != true) {
            skin =
                MmkvPrefs.getDefault().getParcelable(getSkinKeyPrefix() + gameId) as? ConfigSkin
            skinCache[gameId] = skin
            val storedSkin = skin
            // 异步拉取数据缓存至本地
            ThreadPool.execute {
                // A skin read from storage is downloaded again, so any values still holding URLs
                // become file paths. A null skin makes this call do nothing.
                downloadCacheSkin(storedSkin, gameId)
            }
            loadingFlags[gameId] = true
        }

        // 无皮肤属性，且不是当前的游戏皮肤，更改为当前游戏的皮肤
        if (skin == null || skin.areAllValuesEmptyOrNull()) {
            // The fallback applies only to a game other than GameRegistry's current one. getSkin
            // for the current game therefore never recurses, and the recursion stops after one
            // step.
            if (gameId != GameRegistry.getCurrentGameId()) {
                skin = getSkin(GameRegistry.getCurrentGameId())
            }
        }
        return skin
    }

    /**
     * 判断是否网络路径
     */
    @JvmStatic
    fun isHttpUrl(skinValue: String?): Boolean {
        // A value counts as remote whenever it contains "http" anywhere; null gives false.
        return skinValue?.contains("http") ?: false
    }

    /**
     * 皮肤变化通知
     */
    @JvmStatic
    fun notifyChangeSkin() {
        // Dead references are dropped first. Then the event is posted, and updateSkin runs on each
        // live view in registration order.
        skinAbleViews.removeAll { it.get() == null }
        EventCenter.getInstance().postEventWithoutData(EventId.ON_CONFIG_SKIN_CHANGE)
        val noNullSize = skinAbleViews.count { it.get() != null }
        TLog.d(
            "ConfigSkinManager",
            "notifyChangeSkin skinAbleViews.size:${skinAbleViews.size}, noNullSize:${noNullSize}:${skinAbleViews.map { it.get()?.context }}"
        )

        skinAbleViews.forEach {
            it.get()?.updateSkin()
        }
    }

    /**
     * 解析并保存皮肤
     */
    @JvmStatic
    fun parseAndSaveSkin(gameId: Int, skinJson: JSONObject?) {
        if (BibleUtils.isDebuggable(AppContextHolder.getContext())) {
            Log.d("ConfigSkinManager", "parseAndSaveSkin gameId:${gameId}, skin:${skinJson}")
        }

        // 皮肤是否为空
        val skinAvailable = skinJson != null
        if (skinAvailable) {
            // 转化JSONObject到Kotlin类型
            val jsonMap = ConfigSkin.fromJson(skinJson!!)
            MmkvPrefs.getDefault().putParcelable(getSkinKeyPrefix() + gameId, jsonMap)
            // Both keys get the same skin. Later, the download overwrites the main entry with file
            // paths, while the original entry keeps the URLs.
            MmkvPrefs.getDefault().putParcelable("originalSkinKey" + getSkinKeyPrefix() + gameId, jsonMap)
            skinCache[gameId] = jsonMap
            ThreadPool.execute {
                downloadCacheSkin(jsonMap, gameId)
            }
        } else {
            // A null JSON clears the memory entry and both stored entries; loadingFlags is not
            // changed here.
            skinCache[gameId] = null
            MmkvPrefs.getDefault().removeSync(getSkinKeyPrefix() + gameId)
            MmkvPrefs.getDefault().removeSync("originalSkinKey" + getSkinKeyPrefix() + gameId)
        }
        // The event is posted in both cases, but registered views are refreshed only through
        // notifyChangeSkin.
        EventCenter.getInstance().postEventWithoutData(EventId.ON_CONFIG_SKIN_CHANGE)
    }

    /**
     * 下载缓存皮肤资源
     */
    @JvmStatic
    fun downloadCacheSkin(skin: ConfigSkin?, gameId: Int) {
        skin?.run {
            // handleCount counts finished attributes: values that are not URLs count at once, and
            // each URL counts when its load succeeds or fails. Once the count reaches the number
            // of attributes, the skin is saved under the main key. A skin with no URL values is
            // therefore never saved here.
            var handleCount = 0
            skinAttrs.keys.forEach key@{ key ->
                val url = skinAttrs[key] as? String
                val context = AppContextHolder.getContext()
                if (url.isNullOrEmpty() || !isHttpUrl(url) || context == null) {
                    ++handleCount
                    return@key
                }

                TLog.i("ConfigSkinManager", "download cache skin config url = $url")
                val imageRequest = ImageLoader2.with(context).asFile().load(url)
                imageRequest.setListener(object : ImageLoadListener2<Any>() {
                    override fun onImageLoaded(url: String?, file: Any?) {
                        // A successful load hands back a File, and its absolute path replaces the
                        // URL for this key.
                        handleLoadedFile(url, file as File?)
                    }

                    override fun onImageFailed(url: String?, e: Exception?) {
                        if (++handleCount >= skinAttrs.size) {
                            // A failed load still counts toward the total and leaves that
                            // attribute's URL in place.
                            MmkvPrefs.getDefault()
                                .putParcelable(getSkinKeyPrefix() + gameId, this@run)
                        }
                    }

                    private fun handleLoadedFile(url: String?, file: File?) {
                        if (file != null) {
                            // 替换url为当前的缓存路径
                            skinAttrs[key] = file.absolutePath
                        }
                        if (++handleCount >= skinAttrs.size) {
                            MmkvPrefs.getDefault()
                                .putParcelable(getSkinKeyPrefix() + gameId, this@run)
                        }
                    }
                }).start(ImageOptions())
            }
        }
    }

    /**
     * [ConfigSkinImageView] 添加
     */
    fun addSkinAbleView(imageView: ConfigSkinImageView) {
        // Views are held weakly, so registration does not keep them alive; duplicate registrations
        // are not checked.
        skinAbleViews.add(WeakReference<ConfigSkinImageView>(imageView))
    }

    /**
     * 获取皮肤MMKV缓存key前缀
     */
    fun getSkinKeyPrefix(): String {
        // Keys include the environment, so skins saved under one environment are never read under
        // another.
        return "configSkinKey" + EnvironmentManager.getEnvironment()
    }
}

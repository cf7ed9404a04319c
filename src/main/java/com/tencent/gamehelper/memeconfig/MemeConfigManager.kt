/*
 * Holds the emoji-pack settings read from the game setting cache, and keeps a per-user cached copy
 * of the emoji pack fetched from the server. initMemeConfigFromSetting must run first: it fills
 * the fields from the settings object and registers the login and emotion-setting event handlers.
 * ensureInitialized refreshes once, until a login event clears the flag. An emotion-setting change
 * refreshes at once. A refresh does nothing while disabled. Otherwise it requests the pack, and a
 * successful reply is stored under a key built from the current user id, together with the
 * settings version it was fetched for.
 */
package com.tencent.gamehelper.memeconfig

import com.tencent.common.log.TLog
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.event.EventHandleHelper
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.global.ConfigStore
import com.tencent.gamehelper.modulebasecommon.ModuleConstants
import com.tencent.gamehelper.netscene.SceneCenter
import com.tencent.gamehelper.netscene.base.MapParamNetScene
import com.tencent.gamehelper.netscene.base.ProtocolRequest
import com.tencent.gamehelper.netscene.base.ProtocolRequestListener
import com.tencent.gamehelper.netscene.base.ProtocolResponse
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager
import com.tencent.gamehelper.utils.ResourceAccess

object MemeConfigManager {

    private var eventHandle: EventHandleHelper? = null
    private var maxEmojiLengthLimit: Int = 10
    /**
     * The template is evaluated once with the default limit of 10, so a new maxEmojiLengthLimit
     * from settings does not change this text unless maxEmojiLengthLimitTip is also supplied.
     */
    private var emojiMaxLimitTip: String = "最多支持输入${maxEmojiLengthLimit}个表情"
    private var memeAddrPrefix: String = ""
    private var firstPosition: Int = 0
    /**
     * Stays -1 until settings are read; a settings object without a version field gives 0.
     */
    private var version: Int = -1
    /**
     * Reset by onLoginEvent, so ensureInitialized fetches again for the newly logged-in account.
     */
    private var initialized = false
    private var enabled = false
    private const val KEY_MEME_CONFIG = "emojiPackConf"

    /**
     * Combined with the user id, so each account has its own cache entry; for example, user 12345
     * maps to MEME_CONFIG_KEY_12345.
     */
    private const val KEY_PREFIX_MEME_CONFIG = "MEME_CONFIG_KEY_"
    /**
     * Version from settings that was current when the last successful fetch was stored.
     */
    private const val KEY_SAVE_VERSION = "MEME_CONFIG_SAVE_VERSION"

    @JvmStatic
    fun getMaxEmojiLengthLimit(): Int = maxEmojiLengthLimit

    @JvmStatic
    fun getEmojiMaxLimitTip(): String = emojiMaxLimitTip

    @JvmStatic
    fun getFirstPosition(): Int = firstPosition

    @JvmStatic
    fun getMemeAddrPrefix(): String = memeAddrPrefix

    @JvmStatic
    fun getMemeConfigKey(): String = KEY_PREFIX_MEME_CONFIG + AccountManager.userIdAsLong

    /**
     * Returns an empty string when nothing is cached, which refreshMemeConfig treats as "never
     * fetched".
     */
    @JvmStatic
    fun getCachedMemeConfig(): String = ConfigStore.getInstance().getStringOrDefault(getMemeConfigKey(), "")

    @JvmStatic
    fun getVersion(): Int = version

    @JvmStatic
    fun initMemeConfigFromSetting() {
        val memeJO = GameSettingCacheManager.getJsonObject(KEY_MEME_CONFIG)
        // Without the settings object, every field keeps its default and enabled stays false, so
        // refreshes never request.
        memeJO?.let {
            enabled = it.optBoolean("enable", false)
            maxEmojiLengthLimit = it.optInt("maxEmojiLengthLimit", 10)
            emojiMaxLimitTip = it.optString("maxEmojiLengthLimitTip", emojiMaxLimitTip)
            firstPosition = it.optInt("firstPosition", 0)
            version = it.optInt("version", 0)
            memeAddrPrefix = it.optString("addrPrefix", memeAddrPrefix)
        }
        // Only the login and emotion-setting events are handled; any other id is ignored.
        eventHandle = EventHandleHelper.createDefault()
            .registerEventIds(
                EventId.ON_PLATFORM_ACCOUNT_LOGIN,
                EventId.ON_EMOTION_SET_CHANGE
            )
            .addEventIdHandler { eventId, _ ->
                when (eventId) {
                    EventId.ON_PLATFORM_ACCOUNT_LOGIN -> onLoginEvent()
                    EventId.ON_EMOTION_SET_CHANGE -> onEmotionSettingEvent()
                    else -> {}
                }
            }
    }

    @JvmStatic
    fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * 获取表情配置
     */
    @JvmStatic
    private fun requestMemeConfig() {
        val sceneBuilder = MapParamNetScene.Builder()
        val netScene = sceneBuilder
            .setCmd("/trpc.yoyo.commentsvr.CommentAPI/GetEmojiPack")
            .putParam("page", 1)
            .putParam("pageSize", 10)
            .setProtocolRequestListener(object : ProtocolRequestListener {
                override fun onRequestSucessed(
                    cmd: String?,
                    request: ProtocolRequest?,
                    response: ProtocolResponse?
                ) {
                    // The key is built when the reply arrives, so the cache belongs to whichever
                    // user is logged in at that moment.
                    response?.run {
                        getBusiResponse<Any?>()?.let {
                            ConfigStore.getInstance().putStringSync(
                                getMemeConfigKey(),
                                it.toString()
                            )
                            // The saved version is re-read from settings here, not taken from the
                            // version field.
                            GameSettingCacheManager.getJsonObject(KEY_MEME_CONFIG)?.let { memeConfig ->
                                val ver = memeConfig.optInt("version", 0)
                                ConfigStore.getInstance().putIntSync(KEY_SAVE_VERSION, ver)
                            }
                        }
                    }
                }

                // Failures leave both the cache and the saved version unchanged.
                override fun onRequestFailed(
                    cmd: String?,
                    request: ProtocolRequest?,
                    response: ProtocolResponse?
                ) {
                }
            }).build()

        SceneCenter.getInstance()
            .sendWithPriority(netScene)
    }

    @JvmStatic
    fun refreshMemeConfig() {
        // 如果没有开通这个权限，直接返回
        if (!enabled) {
            return
        }
        // 如果没有缓存过数据,就直接请求数据
        val cachedVal = getCachedMemeConfig()
        if (cachedVal.isEmpty()) {
            requestMemeConfig()
        } else {
            val curVersion = getVersion()
            // The version comparison runs only when the KEY_ENABLE_CHECK resource is false.
            if (!ResourceAccess.getBooleanOr(
                    AppContextHolder.getContext(),
                    ModuleConstants.KEY_ENABLE_CHECK,
                    false
                )
            ) {
                val savedVersion = ConfigStore.getInstance()
                    .getIntOrDefault(KEY_SAVE_VERSION, 0)
                TLog.d("MemeConfigManager", "meme curVersion is $curVersion  and savedVersion is $savedVersion")
                // For example, curVersion 3 and savedVersion 2 requests and returns; with 2 and 2,
                // control falls through to the request below, so both outcomes request and the
                // check only adds the log line.
                if (curVersion > savedVersion) {
                    requestMemeConfig()
                    return
                }
            }
            requestMemeConfig()
        }
    }

    @JvmStatic
    fun ensureInitialized() {
        if (initialized) {
            return
        }
        // Set before refreshing, so refreshMemeConfig is attempted only once per flag cycle, even
        // when it returns early because the feature is disabled.
        initialized = true
        refreshMemeConfig()
    }

    @JvmStatic
    fun onEmotionSettingEvent() {
        refreshMemeConfig()
    }

    @JvmStatic
    fun onLoginEvent() {
        initialized = false
    }
}

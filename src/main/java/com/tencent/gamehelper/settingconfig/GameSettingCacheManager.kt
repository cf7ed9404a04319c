/*
 * Caches the game settings JSON in memory and keeps a copy in ConfigStore under a key made from
 * the user and the CGame. Every getter first calls loadSettingConfig, which reads and parses the
 * stored text once under a lock. The typed getters then read from the shared volatile object and
 * return their defaults when a key is missing. saveSettingConfig either replaces or merges the
 * cached object, writes it back synchronously and sends ON_GAME_SETTING_UPDATE. Clearing the
 * field, as the logout handler does, makes the next read reload from the store under the key that
 * is current at that moment.
 */
package com.tencent.gamehelper.settingconfig

import com.tencent.common.log.TLog
import com.tencent.common.util.ktx.toList
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.env.EnvironmentManager
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.global.ConfigStore
import com.tencent.gamehelper.manager.CGameManager
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.Locale

object GameSettingCacheManager {

    @Volatile
    private var settingConfig: JSONObject? = null

    /**
     * Combines the user id with the current CGame id, so user 42 with CGame 7 gives
     * game_setting-42-7 and each account and CGame pair is stored separately.
     */
    private fun getCacheKey(): String {
        val currentCGameId = CGameManager.getCurrentCGameId()
        return "game_setting-${AccountManager.userIdAsLong}-${currentCGameId}"
    }

    /**
     * Registered when the object is first initialized. On logout the in-memory cache is dropped,
     * so the next getter reloads from the store.
     */
    private val logoutHelper = EventCenter.newHelper().registerEventIds(EventId.ON_PLATFORM_ACCOUNT_LOGOUT)
        .addEventIdHandler { eventId: EventId, _: Any? ->
            if (eventId == EventId.ON_PLATFORM_ACCOUNT_LOGOUT) {
                setSettingConfig(null)
                TLog.d("GameSettingCacheManager", "userLogout:${AccountManager.userIdAsLong}, deleteCache settingConfigJson:${getSettingConfig()}")
            }
        }

    @JvmStatic
    fun getSettingConfig(): JSONObject? {
        return settingConfig
    }

    @JvmStatic
    fun setSettingConfig(config: JSONObject?) {
        settingConfig = config
    }

    private fun loadSettingConfig() {
        if (settingConfig == null) {
            // The second null check inside the lock stops two racing threads from both reading and
            // parsing the store.
            synchronized(GameSettingCacheManager) {
                if (settingConfig == null) {
                    val savedConfig = ConfigStore.getInstance().getString(getCacheKey())
                    TLog.i("GameSettingCacheManager", "getSavedSettingConfig:${if (EnvironmentManager.isSwitchable()) savedConfig else "<omitted>"}")
                    // Unparseable stored text yields an empty object. Because that object is
                    // non-null, loading is not retried, and every getter returns its default until
                    // the cache is cleared or saved.
                    settingConfig = try {
                        JSONObject(savedConfig)
                    } catch (e: JSONException) {
                        JSONObject()
                    }
                }
            }
        }
    }

    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        loadSettingConfig()
        // A value that toBoolean cannot map, such as 2 or "yes", returns the default rather than
        // false.
        return settingConfig?.opt(key)?.toBoolean()
            ?: defaultValue
    }

    @JvmStatic
    fun getDouble(key: String, defaultValue: Double): Double {
        loadSettingConfig()
        return settingConfig?.optDouble(key, defaultValue) ?: defaultValue
    }

    @JvmStatic
    @JvmOverloads
    fun getInt(key: String, defaultValue: Int = 0): Int {
        loadSettingConfig()
        return settingConfig?.optInt(key, defaultValue) ?: defaultValue
    }

    @JvmStatic
    fun getIntList(key: String): MutableList<Int>? {
        loadSettingConfig()
        // Returns null when the key is missing or is not an array. Otherwise only Int elements are
        // kept, so [1, "2", 3] gives [1, 3] and an array with no ints gives an empty list.
        settingConfig?.optJSONArray(key)?.let {
            val arrayList = ArrayList<Int>()
            val length = it.length()
            for (i in 0 until length) {
                val any = it.get(i)
                if (any is Int) {
                    arrayList.add(any)
                }
            }
            return arrayList
        }
        return null
    }

    @JvmStatic
    fun getJsonObject(key: String): JSONObject? {
        loadSettingConfig()
        return settingConfig?.optJSONObject(key)
    }

    @JvmStatic
    fun getArrayList(key: String): List<Any?>? {
        loadSettingConfig()
        return settingConfig?.optJSONArray(key)?.toList()
    }

    @JvmStatic
    @JvmOverloads
    fun getString(key: String, defaultValue: String = ""): String {
        loadSettingConfig()
        return settingConfig?.optString(key, defaultValue) ?: defaultValue
    }


    @JvmStatic
    fun getStringList(key: String): List<String?>? {
        loadSettingConfig()
        // Non-string elements, including JSON null, are skipped, so ["a", 1, null] gives ["a"].
        settingConfig?.optJSONArray(key)?.let {
            val arrayList = ArrayList<String?>()
            val length = it.length()
            for (i in 0 until length) {
                val any = it.get(i)
                if (any is String) {
                    arrayList.add(any)
                }
            }
            return arrayList
        }
        return null
    }

    @JvmStatic
    fun hasSetting(key: String): Boolean {
        loadSettingConfig()
        return settingConfig?.has(key) ?: false
    }

    @JvmStatic
    @Synchronized
    fun saveSettingConfig(jsonObject: JSONObject) {
        TLog.i("GameSettingCacheManager", "saveSettingConfig:${jsonObject.takeIf { EnvironmentManager.isSwitchable() } ?: "<omitted>"}")
        loadSettingConfig()
        // Unless keep is 1, the incoming keys replace the whole cache. With keep set to 1 they are
        // merged, so cached {a:1,b:2} plus {keep:1,b:3} gives {a:1,b:3,keep:1}.
        val target = if (jsonObject.optInt("keep") != 1) JSONObject() else settingConfig

        jsonObject.keys().forEach {
            // The games entry is never copied into the cache.
            if (it != "games") {
                target?.put(it, jsonObject.opt(it))
            }
        }
        settingConfig = target
        // Written synchronously under the current key, and listeners are notified only after the
        // write.
        ConfigStore.getInstance().putStringSync(getCacheKey(), settingConfig.toString())
        EventCenter.sendEventWithData(EventId.ON_GAME_SETTING_UPDATE)
    }

    // 兼容 Boolean、字符串 "true"/"false"/"1"/"0" 以及整数 1/0，其余返回 null
    private fun Any?.toBoolean(): Boolean? {
        return when (this) {
            is Boolean -> this
            is String -> when (this.lowercase(Locale.getDefault())) {
                "true", "1" -> true
                "false", "0" -> false
                else -> null
            }
            is Int -> when (this) {
                1 -> true
                0 -> false
                else -> null
            }
            else -> null
        }
    }

}

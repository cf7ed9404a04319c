/*
 * Caches a few server-delivered values for the app: the advertisement JSON, the online-status
 * config and per-game chat-role flags. The two config getters read SimpleCacheUtils first and fall
 * back to ConfigStore; a value found only in ConfigStore is copied across on a ThreadPool thread.
 * The matching save method then deletes the ConfigStore entry, so later reads are served from
 * SimpleCacheUtils alone. The role flags live in one private SharedPreferences file, and every
 * write also removes any ConfigStore entry with the same key.
 */
package com.tencent.gamehelper.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.utils.SimpleCacheUtils;

public class SimpleProtocolFileCache {
    /**
     * Created lazily by getInstance; volatile so other threads see the fully built object through
     * the double-checked lock.
     */
    private static volatile SimpleProtocolFileCache sInstance = null;
    private SharedPreferences sharedPreferences;

    private SimpleProtocolFileCache() {
        // Opened once per process, in private mode; every flag read and write in this class goes
        // through this one file.
        this.sharedPreferences = AppContextHolder.getContext().getSharedPreferences("simple_cache_sp", Context.MODE_PRIVATE);
    }

    public static SimpleProtocolFileCache getInstance() {
        if (null == sInstance) {
            synchronized (SimpleProtocolFileCache.class) {
                if (null == sInstance) {
                    sInstance = new SimpleProtocolFileCache();
                }
            }
        }

        return sInstance;
    }

    /**
     * 获取广告内容
     */
    public String getAdvismentJson() {
        String adMiniJceString = (String) SimpleCacheUtils.loadObject(AppContextHolder.getContext(), ConfigStore.AD_JSON_KEY_PREFIX);
        // Empty covers both null and "", so either result falls through to the ConfigStore lookup.
        if (TextUtils.isEmpty(adMiniJceString)) {
            adMiniJceString = ConfigStore.getInstance().getString(ConfigStore.AD_JSON_KEY_PREFIX);
            if (!TextUtils.isEmpty(adMiniJceString)) {
                final String toSaveJson = adMiniJceString;
                // The copy runs in the background, so this call returns the ConfigStore value
                // without waiting for the disk write.
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        saveAdvisementJson(toSaveJson);
                    }
                });
            }
        }
        return adMiniJceString;
    }

    //游戏是否已经创建过游戏角色
    private static final String KEY_HAS_CHATROLE = "KEY_HAS_CHATROLE";

    /**
     * 判断是否已经创建过角色
     */
    public int getHasChatRole(Integer gameId) {
        // In this mode the caller's gameId is ignored and the current game's id is used instead.
        if (GameManager.isNewCommon()) {
            gameId = GameRegistry.getCurrentGameId();
        }
        // Key combines user and game, e.g. user 7 and game 3 give KEY_HAS_CHATROLE_7_3, so each
        // account keeps its own flag per game.
        final String hasChatRoleKey = KEY_HAS_CHATROLE + "_" + AccountManager.getUserId() + "_" + gameId;
        // Returns 0 when the flag was never set for this user and game.
        return getSharedPreferences().getInt(hasChatRoleKey, 0);
    }

    /**
     * Follows the same two-store fallback and background copy as getAdvismentJson, keyed by
     * ONLINE_STATUS_CONFIG.
     */
    public String getOnlineStatusConfig() {
        String onlineConfig = (String) SimpleCacheUtils.loadObject(AppContextHolder.getContext(), "ONLINE_STATUS_CONFIG");
        if(TextUtils.isEmpty(onlineConfig)){
            onlineConfig = ConfigStore.getInstance().getString("ONLINE_STATUS_CONFIG");
            if(!TextUtils.isEmpty(onlineConfig)){
                final String tmpConfig = onlineConfig;
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        saveOnlineStatusConfig(tmpConfig);
                    }
                });
            }
        }
        return onlineConfig;
    }

    /**
     * Each call returns a new editor, so callers must apply or commit it themselves.
     */
    public SharedPreferences.Editor getPrefenceEditor() {
        return sharedPreferences.edit();
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    //获取标记是否获取过角色
    private static final String GAME_HAS_GET_ROLE = "GAME_HAS_GET_ROLE";

    /**
     * Keyed only by game id, so unlike the chat-role count this flag is shared by all accounts on
     * the device; false when never set.
     */
    public boolean hasGetChatRole(int gameId) {
        final String hasGetRoleKey = GAME_HAS_GET_ROLE + "_" + gameId;
        return sharedPreferences.getBoolean(hasGetRoleKey, false);
    }

    public void markHasGetChatRole(int gameId, boolean has) {
        String hasGetRoleKey = GAME_HAS_GET_ROLE + "_" + gameId;
        // apply writes to disk in the background; the in-memory value is visible to readers at
        // once.
        getPrefenceEditor().putBoolean(hasGetRoleKey, has).apply();
        ConfigStore.getInstance().remove(hasGetRoleKey);
    }

    public void saveAdvisementJson(String json) {
        // Dropping the ConfigStore copy first makes the getters stop falling back to it once the
        // new store holds the value.
        ConfigStore.getInstance().remove(ConfigStore.AD_JSON_KEY_PREFIX);
        SimpleCacheUtils.saveObject(AppContextHolder.getContext(), json, ConfigStore.AD_JSON_KEY_PREFIX);
    }

    public void saveOnlineStatusConfig(String config){
        ConfigStore.getInstance().remove("ONLINE_STATUS_CONFIG");
        SimpleCacheUtils.saveObject(AppContextHolder.getContext(), config, "ONLINE_STATUS_CONFIG");
    }

    /**
     * 设置用户过指定游戏角色
     */
    public void setHasChatRole(Integer gameId, int hasRole) {
        // Uses the same game-id substitution and key format as getHasChatRole, so both methods
        // read and write the same entry.
        if (GameManager.isNewCommon()) {
            gameId = GameRegistry.getCurrentGameId();
        }
        final String hasChatRoleKey = KEY_HAS_CHATROLE + "_" + AccountManager.getUserId() + "_" + gameId;
        getPrefenceEditor().putInt(hasChatRoleKey, hasRole).apply();
        ConfigStore.getInstance().remove(hasChatRoleKey);
    }

}

/*
 * Keeps the per-user chat role menu string, keyed by KEY_CHATROLE_MENU plus the current user id,
 * in SimpleCacheUtils storage and moves any copy still held in MMKV into it. getChatRoleMenu reads
 * SimpleCacheUtils first and falls back to MMKV; saveChatRoleMenu writes SimpleCacheUtils and then
 * deletes the MMKV entry, so after a save only one store holds the value.
 */
package com.tencent.gamehelper.manager;

import android.text.TextUtils;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.utils.SimpleCacheUtils;

/**
 * 获取聊天室协议通信的缓存数据
 */
public class ChatProtocolFileCache {

    private ChatProtocolFileCache() {}

    private static volatile  ChatProtocolFileCache sInstance;

    public static ChatProtocolFileCache getInstance() {

        if (sInstance == null) {
    synchronized (ChatProtocolFileCache.class) {
                if (sInstance == null) {
                    sInstance = new ChatProtocolFileCache();
                }
            }
        }

        return sInstance;
    }

    public String getChatRoleMenu() {
        final String tmpRoleMenu;
        String key = "KEY_CHATROLE_MENU" + AccountManager.getUserId();
        String menu = (String) SimpleCacheUtils.loadObject(AppContextHolder.getContext(), key);
        // On an empty cache the MMKV value is returned as is, and if it is non-empty a Runnable
        // handed to ThreadPool.execute calls saveChatRoleMenu to copy it over and remove it from MMKV.
        if (TextUtils.isEmpty(menu)) {
            MmkvPrefs mmkvPrefs = MmkvPrefs.getDefault();
            tmpRoleMenu = mmkvPrefs.getString4(key);
            if (!TextUtils.isEmpty(tmpRoleMenu)) {
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        ChatProtocolFileCache.this.saveChatRoleMenu(tmpRoleMenu);
                    }
                });
            }
            return tmpRoleMenu;
        }else {
            return menu;
        }
    }

    public void saveChatRoleMenu(String menu) {
        String key = "KEY_CHATROLE_MENU" + AccountManager.getUserId();
        SimpleCacheUtils.saveObject(AppContextHolder.getContext(), menu, key);
        MmkvPrefs mmkvPrefs = MmkvPrefs.getDefault();
        mmkvPrefs.remove2(key);
    }
}

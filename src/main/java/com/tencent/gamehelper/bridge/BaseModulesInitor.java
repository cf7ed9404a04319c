/*
 * Starts the base modules that must listen from the start: the storage (opened on login), the chat
 * list (which follows stored messages). setAccountTags points the push channel at the account's
 * game, so the game's pushes reach this device.
 */
package com.tencent.gamehelper.bridge;

import android.content.Context;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.storage.StorageManager;

public class BaseModulesInitor {

    public static void init(Context context) {
        StorageManager.getInstance();
        SessionMgr.getInstance();
    }

    public static void setAccountTags(Account account) {
        if (account == null)
            return;
        XGPushManager.setTag(AppContextHolder.getContext(), "gameId_" + account.getCGameId());
    }
}

/*
 * Wires the app's storage layer into StorageManager: it adds a compatibility DB handler, supplies
 * per-user database naming and versioning, and registers a listener that loads user config once
 * storage reports it is initialised. The database name and version are computed on every call from
 * the current account and app version, so switching users selects a different file.
 */
package com.tencent.gamehelper.bridge.storage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bible.utils.AppInfo;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.storage.StorageManager;
import com.tencent.gamehelper.storage.dependence.StorageDependencies;
import com.tencent.gamehelper.storage.event.StorageInitEvent;

import kotlin.Unit;

/**
 * 初始化 StorageManager 的地方。
 */
public class StorageInitializer {

    public static void init(final Context context) {
        // 添加兼容数据库操作处理器
        StorageManager.getInstance().addStorageDBHandler(new StorageDbHandler());

        Log.d("CompatStorageInitor", "init");
        // The name and user id are read from AccountManager on each call rather than cached, so
        // they always follow the currently signed-in user.
        StorageManager.getInstance().setStorageDependencies(new StorageDependencies() {
            @Override
            public String getDBName() {
                String currentUid = AccountManager.getUserId();
                return getDBName(currentUid);
            }

            @Override
            public String getDBName(String currentUid) {
                // With no user id, every call falls back to the shared "crash" database. For
                // example, user "123" gives "123" plus the suffix string plus ".db".
                if (TextUtils.isEmpty(currentUid)) {
                    currentUid = "crash";
                }
                String dbNameSuffix = context.getString(R.string.storage_dbname_suffix);
                TLog.d("CompatStorageInitor", "dbNameSuffix=" + dbNameSuffix + ";DBVersion=" + getDBVersion());
                return currentUid + dbNameSuffix + ".db";
            }

            @Override
            public int getDBVersion() {
                // The version is the app version code plus 10, so version code 500 gives database
                // version 510. It rises with every release that raises the version code.
                return AppInfo.getVersionCode(AppContextHolder.getContext()) + 10;
            }

            @Override
            public String getUserId() {
                return AccountManager.getUserId();
            }
        });

        // 监听 StorageInitEvent，初始化完成后加载用户配置缓存
        EventHandleHelper.createDefault()
                .registerEventClasses(StorageInitEvent.class)
                .addEventHandler(event -> onStorageInitEvent(event));
    }

    /**
     * Runs on StorageInitEvent, so UserConfigManager is only initialised after storage is ready.
     * Returns null as the Unit the handler lambda expects.
     */
    private static Unit onStorageInitEvent(Object event) {
        // 提前读取一下玩家配置表
        UserConfigManager.getInstance().init();
        return null;
    }
}

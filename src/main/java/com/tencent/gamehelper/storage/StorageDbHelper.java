/*
 * Opens and maintains the SQLite database through the platform open helper, but owns no schema of
 * its own. Every lifecycle callback (create, upgrade, downgrade, open) is forwarded to the
 * handlers currently registered with the StorageManager singleton. Each callback fetches a fresh
 * copy of that list, so handlers added or removed later only affect later callbacks, and null
 * entries are skipped. initDb forces the database open, which is what triggers these callbacks.
 */
package com.tencent.gamehelper.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public class StorageDbHelper extends SQLiteOpenHelper {

    private static boolean sIsFromeOldCommonToNewCommon;

    public static boolean isUpgradeFromOldCommon() {
        return sIsFromeOldCommonToNewCommon;
    }

    /**
     * 构造函数 -- 传入数据库名字
     *
     */
    public StorageDbHelper(Context context, String dbName, int dbVersion) {
        super(context, dbName, new SQLiteCursorFactory(false), dbVersion);
    }

    public void initDb() {
        try {
            // Opening runs onCreate, onUpgrade or onDowngrade as needed, then onOpen. Any failure
            // is only printed, so a later getWritableDatabase call simply tries again.
            getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        List<StorageDBHandler> handlerList = StorageManager.getInstance().getStorageDBHandlers();
        if (handlerList != null) {
            for (StorageDBHandler handler : handlerList) {
                if (handler != null) {
                    handler.onCreate(db);
                }
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        List<StorageDBHandler> handlerList = StorageManager.getInstance().getStorageDBHandlers();
        if (handlerList != null) {
            for (StorageDBHandler handler : handlerList) {
                if (handler != null) {
                    handler.onDowngrade(db, oldVersion, newVersion);
                }
            }
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // The base onOpen runs before the handlers, so they see a fully opened database.
        super.onOpen(db);
        List<StorageDBHandler> handlerList = StorageManager.getInstance().getStorageDBHandlers();
        if (handlerList != null) {
            for (StorageDBHandler handler : handlerList) {
                if (handler != null) {
                    handler.onOpen(db);
                }
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        List<StorageDBHandler> handlerList = StorageManager.getInstance().getStorageDBHandlers();
        if (handlerList != null) {
            for (StorageDBHandler handler : handlerList) {
                if (handler != null) {
                    // Each handler gets the whole version range once, in registration order. For
                    // example, going from 3 to 5 delivers (3, 5) a single time, not one call per
                    // step.
                    handler.onUpgrade(db, oldVersion, newVersion);
                }
            }
        }
    }
}

/*
 * Process-wide singleton that owns the database helper for the current account and swaps it on
 * platform login and logout events. On login, init asks StorageDependencies for the name and
 * version, opens the database, then posts a StorageInitEvent and a login DB-ready event. Logout
 * drops the helper and name and posts a logout DB-ready event. getCurDb opens a database on demand
 * through initManual when no helper is set. setStorageDependencies must be called before init,
 * initManual or getCurDb, because all of them dereference it.
 */
package com.tencent.gamehelper.storage;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.storage.dependence.StorageDependencies;
import com.tencent.gamehelper.storage.event.StorageInitEvent;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class StorageManager {

    private static final String TAG = "StorageManager";
    private String mDBName;
    private StorageDbHelper mDBHelper;
    /**
     * volatile so the double-checked locking in getInstance never publishes a half-built instance.
     */
    private static volatile StorageManager sInstance;
    private List<StorageDBHandler> storageDBHandlers = new ArrayList<>();

    private StorageDependencies storageDependencies;

    private StorageManager() {}

    /**
     * Synchronized on the same lock as init and initManual, so readers see the helper those
     * methods assign.
     */
    private synchronized StorageDbHelper getDbHelper() {
        return mDBHelper;
    }

    public static StorageManager getInstance() {
        if (sInstance == null) {
            synchronized (StorageManager.class) {
                if (sInstance == null) {
                    sInstance = new StorageManager();
                }
            }
        }
        return sInstance;
    }

    // 监听登陆登出处理数据
    EventHandleHelper eventHandleHelper = EventHandleHelper
            .createDefault()
            .registerEventIds(
                    EventId.ON_PLATFORM_ACCOUNT_LOGIN,
                    EventId.ON_PLATFORM_ACCOUNT_LOGOUT
            )
            .addEventIdHandler(this::handleEvent);

    /**
     * Other event ids are ignored. The handler must return Unit, so null is returned.
     */
    private Unit handleEvent(EventId eventId, Object data) {
        switch (eventId) {
            case ON_PLATFORM_ACCOUNT_LOGIN:
                init();
                break;
            case ON_PLATFORM_ACCOUNT_LOGOUT:
                uninit();
                break;
        }
        return null;
    }

    private void postInitEvent(boolean manual, String dbName) {
        StorageInitEvent event = new StorageInitEvent();
        event.dbName = dbName;
        event.manual = manual;
        EventCenter.getInstance().postObjectByType(event);
    }

    private synchronized void uninit() {
        // With the helper cleared, the next getCurDb reopens the database through initManual.
        if (mDBHelper != null) {
            mDBHelper.close();
        }
        mDBHelper = null;
        mDBName = null;
        EventCenter.getInstance().postEventWithData(EventId.ON_PLATFORM_ACCOUNT_LOGOUT_DB_READY, null);
    }

    public void addStorageDBHandler(StorageDBHandler handler) {
        if (handler != null) {
            storageDBHandlers.add(handler);
        }
    }

    @SuppressLint("NewApi")
    public SQLiteDatabase getCurDb() {
        SQLiteDatabase db = null;
        try {
            if (getDbHelper() == null) {
                Log.d(TAG, "getCurDb storageDependencies:" + storageDBHandlers);
                // Any exception is caught below, including a null storageDependencies, and the
                // method then returns null.
                initManual(storageDependencies.getUserId());
            }
            db = getInstance().getDbHelper().getWritableDatabase();
            // Write-ahead logging is requested on every call, not only when the database is first
            // opened.
            db.enableWriteAheadLogging();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return db;
    }

    public List<StorageDBHandler> getStorageDBHandlers() {
        // Returns a copy, so the helper's callback loops are not disturbed by later add or remove
        // calls.
        return new ArrayList<>(storageDBHandlers);
    }

    public StorageDependencies getStorageDependencies() {
        return storageDependencies;
    }

    public synchronized void init() {
        String dbName = storageDependencies.getDBName();
        TLog.d(TAG, "dbName:" + dbName);
        // A helper is rebuilt only when it is missing or the name changed. Logging in again with
        // "a.db" keeps the helper and only reopens it, while switching to "b.db" replaces it.
        if (mDBHelper == null ||
                !dbName.equals(mDBName)) {
            if (mDBHelper != null) {
                mDBHelper.close();
            }
            mDBHelper = new StorageDbHelper(AppContextHolder.getContext(), dbName, storageDependencies.getDBVersion());
            mDBName = dbName;
        }
        mDBHelper.initDb();
        // manual=false marks this as the event-driven path; initManual posts true.
        postInitEvent(false, dbName);

        EventCenter.getInstance().postEventWithData(EventId.ON_PLATFORM_ACCOUNT_LOGIN_DB_READY, null);
    }

    /**
     * Same as init, but the name comes from the given user id and no DB-ready event is posted.
     */
    public synchronized void initManual(String userId) {
        String dbName = storageDependencies.getDBName(userId);
        if (mDBHelper == null ||
                !dbName.equals(mDBName)) {
            if (mDBHelper != null) {
                mDBHelper.close();
            }
            mDBHelper = new StorageDbHelper(AppContextHolder.getContext(), dbName, storageDependencies.getDBVersion());
            mDBName = dbName;
        }
        mDBHelper.initDb();
        postInitEvent(true, dbName);
    }

    public void removeStorageDBHandler(StorageDBHandler handler) {
        if (handler != null) {
            storageDBHandlers.remove(handler);
        }
    }

    public void setStorageDependencies(StorageDependencies storageDependencies) {
        this.storageDependencies = storageDependencies;
    }
}

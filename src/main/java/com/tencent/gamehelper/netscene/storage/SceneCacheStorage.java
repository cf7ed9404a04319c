/*
 * Singleton storage for SceneCache rows. It gives the base Storage class the SceneCache table
 * metadata and a factory for empty rows, and returns null for the add, delete and modify event
 * ids.
 */
package com.tencent.gamehelper.netscene.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.netscene.model.SceneCache;
import com.tencent.gamehelper.storage.Storage;

public class SceneCacheStorage extends Storage {
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile SceneCacheStorage instance;


    public static SceneCacheStorage getInstance() {
        if (instance == null) {
            synchronized (SceneCacheStorage.class) {
                if (instance == null) {
                    instance = new SceneCacheStorage();
                }
            }
        }
        return instance;
    }
    @Override
    public EventId getAddEventId() {
        return null;
    }

    @Override
    public EventId getDELEventId() {
        return null;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return SceneCache.dbInfo;
    }

    @Override
    public SceneCache getNewItem() {
        // Each new row starts with f_Id set to -1 until a row id is assigned.
        return new SceneCache();
    }

    @Override
    public EventId getMODEventId() {
        return null;
    }
}

/*
 * Singleton storage for saved search keys, with the static SearchKey table metadata and no change
 * event ids, adding a delete of one key within one game.
 */
package com.tencent.gamehelper.storage;

import android.text.TextUtils;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.SearchKey;

public class SearchKeyStorage extends Storage<SearchKey> {

    private volatile static SearchKeyStorage sInstance = null;

    public static SearchKeyStorage getInstance() {
        if (sInstance == null) {
            synchronized (SearchKeyStorage.class) {
                if (sInstance == null) {
                    sInstance = new SearchKeyStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public SearchKey getNewItem() {
        return new SearchKey();
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return SearchKey.dbInfo;
    }

    @Override
    public EventId getAddEventId() {
        return null;
    }

    @Override
    public EventId getMODEventId() {
        return null;
    }

    @Override
    public EventId getDELEventId() {
        return null;
    }

    public int delete(String key, int gametId) {
        // A null or empty key returns 0 at once, without a database call.
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        // Goes straight to the current database's delete and returns its count of removed rows,
        // which is 0 when no row has both this key and this game id.
        int orderCount = StorageManager.getInstance().getCurDb().delete(SearchKey.dbInfo.tableName, "f_key = ? AND f_gameId = ?", new String[]{key + "", gametId + ""});
        return orderCount;
    }
}

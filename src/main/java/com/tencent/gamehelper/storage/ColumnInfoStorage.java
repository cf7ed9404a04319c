/*
 * Stores column records per game and answers the lookups built on them. It can check whether a
 * column id exists, list a game's subscribed or unsubscribed columns (optionally in ascending
 * f_order), and fetch a single column by id. The list queries go through the base class's
 * four-argument getSelectItemList, whose third argument is the sort clause. The existence check
 * runs its own raw query on the current database.
 */
package com.tencent.gamehelper.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.ColumnInfo;
import com.tencent.gamehelper.model.DBItem;

import java.util.List;

/**
 * 专栏存储
 */

public class ColumnInfoStorage extends Storage<ColumnInfo> {

    private static volatile ColumnInfoStorage sInstance;

    public static ColumnInfoStorage getInstance() {
        if (sInstance == null) {
            synchronized (ColumnInfoStorage.class) {
                if (sInstance == null) {
                    sInstance = new ColumnInfoStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public ColumnInfo getNewItem() {
        return new ColumnInfo();
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return ColumnInfo.dbInfo;
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_COLUMNINFO_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_COLUMNINFO_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_COLUMNINFO_DEL;
    }

    /**
     * 判断该专栏是否存在
     */
    public boolean isColumnExist(long columnId) {
        Cursor cursor = null;
        // Reads from the database that StorageManager reports as current, against this storage's
        // own table name taken from mDbInfo.
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        boolean result = false;
        try {
            // Only the row count matters, so all columns are fetched. The finally block closes the
            // cursor even when the query throws.
            cursor = db.query(mDbInfo.tableName, null, "f_columnId = ?",
                    new String[]{columnId + ""}, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                result = true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 通过gameId获取游戏下专栏信息列表（已关注，不做排序）
     */
    public List<ColumnInfo> getColumnListByGameId(int gameId) {
        // Subscription is stored as 1 or 0, so gameId 7 binds "7" and "1". A null sort leaves the
        // row order to the database.
        return getSelectItemList("f_gameId = ? AND f_isSubscribed = ?",
                new String[]{gameId + "", 1 + ""}, null, null);
    }

    /**
     * 通过gameId获取游戏下专栏信息列表（已关注）
     */
    public List<ColumnInfo> getColumnListByGameIdOrder(int gameId) {
        return getSelectItemList("f_gameId = ? AND f_isSubscribed = ?",
                new String[]{gameId + "", 1 + ""}, "f_order asc", null);
    }

    /**
     * 通过gameId获取游戏下专栏信息列表（未关注）
     */
    public List<ColumnInfo> getUnSubscribedColumnListByGameId(int gameId) {
        return getSelectItemList("f_gameId = ? AND f_isSubscribed = ?",
                new String[]{gameId + "", 0 + ""}, null, null);
    }

    /**
     * 通过gameId获取游戏下专栏信息列表（未关注）
     */
    public List<ColumnInfo> getUnSubscribedColumnListByGameIdOrder(int gameId) {
        // Same filter with 0 for not subscribed, sorted by ascending f_order.
        return getSelectItemList("f_gameId = ? AND f_isSubscribed = ?",
                new String[]{gameId + "", 0 + ""}, "f_order asc", null);
    }

    /**
     * 通过columnId获取专栏信息
     */
    public ColumnInfo getColumnInfoByColumnId(long columnId) {
        // Returns the first match, or null when no row has this id.
        List<ColumnInfo> columnInfoList = getSelectItemList("f_columnId = ?", new String[]{columnId + ""}, null, null);
        if (columnInfoList.size() > 0) {
            return columnInfoList.get(0);
        } else {
            return null;
        }
    }
}

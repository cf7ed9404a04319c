/*
 * Caches information items (InformationBean rows) in the current SQLite database and answers
 * lookups by info id, by game, channel and column, and by row order. Every query opens a cursor on
 * StorageManager's current database, turns each row into a fresh bean through getNewItem and
 * convertFrom, and closes the cursor in a finally block. On top of the table it keeps readedCache,
 * an in-memory map from info id to read flag, so that repeated read-state checks can skip the
 * database. hasReaded, isHasReaded and setHasReaded fill that map, and setHasReaded writes the
 * bean back later on the thread pool.
 */
package com.tencent.gamehelper.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.util.Logger2;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.InformationBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoCacheStorage extends Storage<InformationBean> {


    /**
     * Loads every cached row whose f_infoId is in infoIds; a null list gives an empty list without
     * touching the database. Rows come back in the database's order, not the order of infoIds, and
     * ids with no row are simply absent from the result.
     */
    public List<InformationBean> getInfos(List<Long> infoIds) {
        if (infoIds == null) {
            return new ArrayList<>();
        }
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        List<InformationBean> infos = new ArrayList<>();
        StringBuffer sql = new StringBuffer();
        // The ids are written straight into the selection, each one quoted, so ids 5 and 9 give
        // f_infoId in ('5','9'); hasReaded never reaches this call with an empty list.
        sql.append("f_infoId in (");
        for (int i = 0; i < infoIds.size(); i++) {
            sql.append("'");
            sql.append(infoIds.get(i));
            sql.append("'");
            if (i < (infoIds.size() - 1)) {
                sql.append(",");
            }
        }
        sql.append(")");
        Cursor cursor = null;
        try {
            // Passing null columns selects every column, so convertFrom can read the full row.
            cursor = db.query(mDbInfo.tableName, null, sql.toString(), null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        InformationBean item = getNewItem();
                        item.convertFrom(cursor);
                        infos.add(item);
                        cursor.moveToNext();
                    }
                }
            }
        } finally {
            // Closing in finally releases the cursor even when convertFrom throws part way through
            // the loop.
            if (cursor != null) {
                cursor.close();
            }
        }
        return infos;
    }

    @Override
    public InformationBean getNewItem() {
        return new InformationBean();
    }

    /**
     * Runs a general query on the table; selection and selectionArgs follow SQLiteDatabase.query,
     * and orderby may be null.
     */
    public List<InformationBean> getInfos(String selection, String[] selectionArgs, int page, int pageSize, String orderby) {
        StringBuilder limit = new StringBuilder();
        // The limit string uses SQLite's "offset,count" form, so page is a row offset, not a page
        // number: page 20 with pageSize 10 gives "20,10", which skips 20 rows and returns up to
        // 10. With page 0 only pageSize is used, so page 0 with pageSize 1 gives "1", the first
        // matching row.
        if (page > 0 && pageSize > 0) {
            limit.append(page).append(",").append(pageSize);
        } else {
            limit.append(pageSize);
        }
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        List<InformationBean> infos = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query(mDbInfo.tableName, null, selection, selectionArgs, null, null, orderby, limit.toString());
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        InformationBean item = getNewItem();
                        item.convertFrom(cursor);
                        infos.add(item);
                        cursor.moveToNext();
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infos;
    }

    /**
     * Lazily created singleton; volatile lets the double-checked locking in getInstance publish a
     * fully built instance.
     */
    private static volatile InfoCacheStorage sInstance = null;

    public static InfoCacheStorage getInstance() {
        if (sInstance == null) {
            synchronized (InfoCacheStorage.class) {
                if (sInstance == null) {
                    sInstance = new InfoCacheStorage();
                }
            }
        }
        return sInstance;
    }

    private InfoCacheStorage() {
    }

    /**
     * Deletes every cached row for one game, channel and column and returns the number of rows
     * removed; the ids are passed as string arguments.
     */
    public int deleteAll(int gameId, long channelId, long belongToColumnId) {
        return StorageManager.getInstance().getCurDb().delete(
                mDbInfo.tableName, "f_gameId = ? AND f_channelId = ? AND f_belongToColumnId = ?",
                new String[]{gameId + "", channelId + "", belongToColumnId + ""});
    }

    /**
     * Same as deleteAll but also restricted to a single f_roleId.
     */
    public int deleteAllByRoleId(int gameId, long channelId, long roleId, long belongToColumnId) {
        return StorageManager.getInstance().getCurDb().delete(
                mDbInfo.tableName,
                "f_gameId = ? AND "
                        + "f_channelId = ? AND "
                        + "f_roleId = ? AND "
                        + "f_belongToColumnId = ?",
                new String[]{gameId + "", channelId + "", roleId + "", belongToColumnId + ""});
    }

    /**
     * Deletes the rows whose primary key lies in the inclusive range startId..endId, logs the
     * count and returns it; startId 10 with endId 12 removes keys 10, 11 and 12.
     */
    public int deleteCache(long startId, long endId) {
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        int ret = db.delete(
                        mDbInfo.tableName,
                        mDbInfo.primaryKey + " >= ? AND " + mDbInfo.primaryKey + " <= ?",
                        new String[]{startId + "", endId + ""});
        Logger2.info(ret + "");
        return ret;
    }

    /**
     * Removes one info id from one game, channel and column; returns the deleted row count, which
     * is 0 when nothing matched.
     */
    public int deleteCollection(int gameId, long channelId, long infoId, long belongToColumnId) {
        return StorageManager.getInstance().getCurDb().delete(
                mDbInfo.tableName,
                "f_gameId = ? AND "
                        + "f_channelId = ? AND "
                        + "f_infoId = ? AND "
                        + "f_belongToColumnId = ?",
                new String[]{gameId + "", channelId + "", infoId + "", belongToColumnId + ""});
    }

    /**
     * No storage event is given for this table: the add, delete and modify getters all return
     * null.
     */
    @Override
    public EventId getAddEventId() {
        return null;
    }

    /**
     * A throwaway bean supplies the table description (table name and primary key) that the
     * inherited mDbInfo is read from.
     */
    @Override
    public DBItem.DBInfo getDBInfo() {
        InformationBean defaultItem = new InformationBean();
        return defaultItem.getDBInfo();
    }

    @Override
    public EventId getDELEventId() {
        return null;
    }

    /**
     * Returns the first row with this info id across all games and channels, or null; it goes
     * through getInfos with limit "1".
     */
    public InformationBean getInfoByInfoId(long infoId) {
        List<InformationBean> items = getInfos("f_infoId=?", new String[]{infoId + ""}, 0, 1, null);
        if (items != null && items.size() > 0) {
            return items.get(0);
        }
        return null;
    }

    /**
     * Returns the row matching all four keys, or null when none matches; if several rows match,
     * only the first one the cursor yields is read.
     */
    public InformationBean getItem(long infoId, int gameId, long channelId, long belongToColumnId) {
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        Cursor cursor = null;
        InformationBean item = null;
        try {
            cursor = db.query(
                    mDbInfo.tableName,
                    null,
                    "f_infoId = ? AND "
                            + "f_gameId = ? AND "
                            + "f_channelId = ? AND "
                            + "f_belongToColumnId = ?",
                    new String[]{infoId + "", gameId + "", channelId + "", belongToColumnId + ""},
                    null,
                    null,
                    null,
                    null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    item = getNewItem();
                    item.convertFrom(cursor);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return item;
    }

    /**
     * Like getItem, but keyed on info id, f_channelType and f_isNew.
     */
    public InformationBean getItemByInfoId(long infoId, int channelType, int isNew) {
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        Cursor cursor = null;
        InformationBean item = null;
        try {
            cursor = db.query(
                    mDbInfo.tableName,
                    null,
                    "f_infoId = ? AND "
                            + "f_channelType = ? AND "
                            + "f_isNew = ?",
                    new String[]{infoId + "", channelType + "", isNew + ""},
                    null,
                    null,
                    null,
                    null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    item = getNewItem();
                    item.convertFrom(cursor);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return item;
    }

    @Override
    public EventId getMODEventId() {
        return null;
    }

    /**
     * Pages through one game, channel and column in ascending f_id order; offset and count form
     * the "offset,count" limit built in getInfos.
     */
    public List<InformationBean> getNewestInfosByGame(int gameId, long channelId, long belongToColumnId, int offset, int count) {
        return getInfos(
                "f_gameId = ? AND "
                        + "f_channelId = ? AND "
                        + "f_belongToColumnId = ?",
                new String[]{gameId + "", channelId + "", belongToColumnId + ""},
                offset,
                count,
                "f_id ASC");
    }

    /**
     * Returns the row with the smallest f_id in the whole table, or null when the table is empty.
     */
    public InformationBean getNewestItem() {
        InformationBean item = null;
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        Cursor cursor = null;
        try {
            cursor = db.query(mDbInfo.tableName, null, null, null, null, null, "f_id ASC", "1");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    item = getNewItem();
                    item.convertFrom(cursor);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return item;
    }

    /**
     * Returns the row with the largest f_id in the whole table, or null when the table is empty;
     * its ordering is the reverse of getNewestItem.
     */
    public InformationBean getOldestItem() {
        InformationBean item = null;
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        Cursor cursor = null;
        try {
            cursor = db.query(mDbInfo.tableName, null, null, null, null, null, "f_id DESC", "1");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    item = getNewItem();
                    item.convertFrom(cursor);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return item;
    }

    public List<InformationBean> getReportingData(int gameId, long channelId, long belongToColumnId) {
        // The literals "1" and "-1" sit in positions three and four so that they bind to the
        // f_showed and f_reported placeholders, in the order those placeholders appear in the
        // selection.
        String[] selectionArgs = new String[]{
                gameId + "", channelId + "", "1", "-1", belongToColumnId + ""};
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        List<InformationBean> infos = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query(mDbInfo.tableName, null, "f_gameId"
                    + " = ? AND "
                    + "f_channelId = ? AND "
                    + "f_showed"
                    + " = ? AND "
                    + "f_reported = ? AND "
                    + "f_belongToColumnId = ?", selectionArgs, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        InformationBean item = getNewItem();
                        item.convertFrom(cursor);
                        infos.add(item);
                        cursor.moveToNext();
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return infos;
    }

    /**
     * True when at least one row exists for the game, channel and column; it fetches a single row
     * through getInfos instead of counting.
     */
    public boolean hasCache(int gameId, long channelId, long belongToColumnId) {
        String selection = "f_gameId = ? AND "
                + "f_channelId = ? AND "
                + "f_belongToColumnId = ?";
        String[] selectionArgs = new String[]{gameId + "", channelId + "", belongToColumnId + ""};
        List<InformationBean> infos = getInfos(selection, selectionArgs, 0, 1, "f_id ASC");
        return infos != null && infos.size() > 0;
    }

    /**
     * Maps info id to read flag and is shared by all read-state methods of the singleton; nothing
     * in this class removes entries, so a value stays until it is overwritten.
     */
    private Map<Long, Integer> readedCache = new HashMap<>();

    /**
     * Answers the read flag for each requested id with one query, defaulting to 0 when no row
     * exists, and refreshes readedCache with every answer. Example: ids 5 and 9, with only 5
     * stored as read, give {5=1, 9=0}. Null or empty input returns an empty map without a query.
     */
    public Map<Long, Integer> hasReaded(List<Long> infoIds) {
        if (infoIds == null || infoIds.isEmpty()) {
            return new HashMap<>();
        }
        List<InformationBean> beans = InfoCacheStorage.getInstance().getInfos(infoIds);
        Map<Long, Integer> readMap = new HashMap<>();
        for (int i = 0; i < infoIds.size(); i++) {
            Long infoId = infoIds.get(i);
            int hasReaded = 0;
            // A linear scan per requested id, so the cost grows with the product of the two list
            // sizes.
            for (int j = 0; beans != null && j < beans.size(); j++) {
                InformationBean bean = beans.get(j);
                if (bean.f_infoId == infoId) {
                    hasReaded = bean.f_hasReaded;
                    break;
                }
            }
            readMap.put(infoId, hasReaded);
            readedCache.put(infoId, hasReaded);
        }
        return readMap;
    }

    /**
     * Checks readedCache first; on a miss it reads the database and caches the result. When the
     * row is missing it caches 0, so the next call for that id also skips the database.
     */
    public int isHasReaded(long infoId) {
        if (readedCache.containsKey(infoId)) {
            return readedCache.get(infoId);
        }
        InformationBean informationBean = InfoCacheStorage.getInstance().getInfoByInfoId(infoId);
        if (informationBean != null) {
            readedCache.put(infoId, informationBean.f_hasReaded);
            return informationBean.f_hasReaded;
        } else {
            readedCache.put(infoId, 0);
            return 0;
        }
    }

    /**
     * Updates readedCache and the bean at once, so readers see the new flag immediately, then
     * persists the bean after 500 ms on the thread pool through the inherited addOrUpdate.
     */
    public void setHasReaded(InformationBean info, boolean hasReaded) {
        readedCache.put(info.f_infoId, hasReaded ? 1 : 0);
        info.f_hasReaded = hasReaded ? 1 : 0;
        // The delayed task holds the same bean object, so any change made to it before the task
        // runs is also what gets written.
        ThreadPool.executeDelayed(new Runnable() {
            @Override
            public void run() {
                InfoCacheStorage.getInstance().addOrUpdate(info);
            }
        }, 500L);
    }

    /**
     * Overwrites f_hasReaded on each bean in the list with the value from hasReaded, which also
     * refreshes readedCache; a null list is left alone.
     */
    public void updateReadStatus(List<InformationBean> list) {
        if (list != null) {
            List<Long> infoIds = new ArrayList<>();
            for (InformationBean informationBean : list) {
                infoIds.add(informationBean.f_infoId);
            }
            Map<Long, Integer> readedMap = hasReaded(infoIds);
            for (InformationBean informationBean : list) {
                Integer readStatus = readedMap.get(informationBean.f_infoId);
                // hasReaded puts every requested id into the map, so the fallback to 0 only guards
                // against a missing key.
                informationBean.f_hasReaded = (readStatus != null ? readStatus : 0);
            }
        }
    }

}

/*
 * Generic SQLite table access for one DBItem type: subclasses supply the table description and a
 * factory for empty items. Each write method inserts, updates or deletes rows in the database
 * returned by StorageManager's current handle. It then notifies registered DataChangeCallbacks
 * and, unless sendEvent is false, posts a change event through EventCenter. Event posting prefers
 * a legacy EventId when a subclass returns one, and otherwise builds the subclass's event class by
 * reflection. Reads build fresh items with getNewItem and fill them from each cursor row. Every
 * method fetches the current database again, returns an empty or zero result when none is open,
 * and prints exceptions instead of throwing them.
 */
package com.tencent.gamehelper.storage;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.bible.utils.log.Logger2;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.storage.event.StorageAddEvent;
import com.tencent.gamehelper.storage.event.StorageDelEvent;
import com.tencent.gamehelper.storage.event.StorageUpdateEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class Storage<T extends DBItem> {
    private final static String TAG = "Storage";
    /**
     * Listeners are called in registration order, on the thread that performed the write, after
     * the database work finishes.
     */
    private ArrayList<DataChangeCallback<T>> dataChangeCallbackList = new ArrayList<>();
    /**
     * Computed once while the base class is being constructed, by calling the abstract getDBInfo.
     * A subclass implementation therefore runs before the subclass's own field initializers and
     * cannot rely on them.
     */
    protected DBItem.DBInfo mDbInfo = getDBInfo();

    public abstract T getNewItem();
    public abstract DBItem.DBInfo getDBInfo();

    /**
     * When any of these legacy identifiers returns non-null, the matching write posts its data
     * through postEventWithData, and the class-based event below is never built.
     */
    @Deprecated
    public EventId getDELEventId() {
        return null;
    }

    @Deprecated
    public EventId getAddEventId() {
        return null;
    }

    @Deprecated
    public EventId getMODEventId() {
        return null;
    }

    /**
     * Event classes are created with newInstance, so a returned class needs an accessible
     * no-argument constructor. Returning null means no event is posted.
     */
    public Class<? extends StorageAddEvent<T>> getAddEventClass() {
        return null;
    }

    public Class<? extends StorageDelEvent> getDelEventClass() {
        return null;
    }

    public Class<? extends StorageUpdateEvent<T>> getUpdateEventClass() {
        return null;
    }

    public long add(T item) {
        return add(item, true);
    }

    /**
     * @param sendEvent 插入是否发送event,此字段为false时,请手动处理post data
     */
    public long add(T item, boolean sendEvent) {
        // Returns the new row id, 0 when no database is open, and -1 when insert fails or any
        // exception is raised. A failed insert also skips callbacks and events.
        try {
            SQLiteDatabase db = StorageManager.getInstance().getCurDb();
            if (db == null)
                return 0;

            long rowId = db.insert(mDbInfo.tableName, null, item.getContentValues());
            if (rowId > 0) {
                // Writes the generated id back into the item so later del(item) and getItemById
                // calls address this row.
                item.setRowId(rowId);

                // A one-element list gives callbacks and events the same list shape that addList
                // passes.
                List<T> datas = new ArrayList<>();
                datas.add(item);
                for (DataChangeCallback<T> callback : dataChangeCallbackList) {
                    if (callback != null)
                        callback.onAddData(datas);
                }

                if (sendEvent) {
                    EventId addEvent = getAddEventId();
                    Class<? extends StorageAddEvent<T>> addClass = getAddEventClass();
                    if (addEvent != null)
                        EventCenter.getInstance().postEventWithData(addEvent, datas);
                    else if (addClass != null) {
                        // A reflection failure here reaches the outer catch, and the method
                        // returns -1 even though the row was already inserted.
                        StorageAddEvent<T> addEvent2 = addClass.newInstance();
                        addEvent2.datas = datas;
                        EventCenter.getInstance().postObjectByType(addEvent2);
                    }
                }
            }
            return rowId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int addList(List<T> list) {
        return addList(list, true);
    }

    /**
     * @param sendEvent 插入是否发送event,此字段为false时,请手动处理post data
     */
    @SuppressLint("NewApi")
    public int addList(List<T> list, boolean sendEvent) {
        // Returns how many inserts produced a positive id. A null or empty list, or no open
        // database, returns 0 without calling callbacks.
        try {
            if (list != null && list.size() > 0) {
                int nRet = 0;
                SQLiteDatabase db = StorageManager.getInstance().getCurDb();
                if (db == null)
                    return nRet;

                // All inserts share one non-exclusive transaction. If any insert throws, the error
                // is logged, setTransactionSuccessful is skipped and endTransaction rolls back the
                // whole batch, while items already given row ids keep them. The method then
                // returns 0 without callbacks or events.
                db.beginTransactionNonExclusive();
                try {
                    for (T item : list) {
                        long rowId = db.insert(mDbInfo.tableName, null, item.getContentValues());
                        if (rowId > 0) {
                            item.setRowId(rowId);
                            nRet++;
                        }
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger2.d("Stroge", e.getMessage(), e);
                    return 0;
                } finally {
                    db.endTransaction();
                }

                // Once the transaction commits, callbacks and events receive the whole input list
                // regardless of how many rows were inserted.
                for (DataChangeCallback<T> callback : dataChangeCallbackList) {
                    if (callback != null)
                        callback.onAddData(list);
                }

                if (sendEvent) {
                    EventId addEvent = getAddEventId();
                    Class<? extends StorageAddEvent<T>> addClass = getAddEventClass();
                    if (addEvent != null)
                        EventCenter.getInstance().postEventWithData(addEvent, list);
                    else if (addClass != null) {
                        StorageAddEvent<T> addEvent2 = addClass.newInstance();
                        addEvent2.datas = list;
                        EventCenter.getInstance().postObjectByType(addEvent2);
                    }
                }
                return nRet;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int del(T item) {
        return del(item, true);
    }

    public int del(T item, boolean sendEvent) {
        return del(item.getRowId(), sendEvent);
    }

    public int delList(List<T> list) {
        return delList(list, true);
    }

    @SuppressLint("NewApi")
    public int delList(List<T> list, boolean sendEvent) {
        // Returns the summed count of deleted rows, or 0 when no database is open.
        int nRet = 0;
        try {
            SQLiteDatabase db = StorageManager.getInstance().getCurDb();
            if (db == null)
                return nRet;

            // If a delete throws, the transaction ends without being marked successful, so nothing
            // is removed. The outer catch then returns the count reached so far.
            db.beginTransactionNonExclusive();
            try {
                for (T item : list) {
                    // The id is bound as a string argument. For example, row 42 with primaryKey id
                    // gives the selection "id = ?" and args ["42"].
                    nRet += db.delete(mDbInfo.tableName, mDbInfo.primaryKey + " = ?", new String[]{item.getRowId() + ""});
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            for (DataChangeCallback<T> callback : dataChangeCallbackList) {
                if (callback != null)
                    callback.onDeleData(list);
            }

            if (sendEvent) {
                EventId delEvent = getDELEventId();
                Class<? extends StorageDelEvent> delClass = getDelEventClass();
                // The legacy path returns right away; the class-based event carries the row ids
                // of the listed items in deleteRowIds.
                if (delEvent != null) {
                    EventCenter.getInstance().postEventWithData(delEvent, list);
                    return nRet;
                }
                else if (delClass != null) {
                    StorageDelEvent delEvent2 = delClass.newInstance();
                    List<Long> rowIds = new ArrayList<>();
                    for (T item : list) {
                        rowIds.add(item.getRowId());
                    }
                    delEvent2.deleteRowIds = rowIds;
                    EventCenter.getInstance().postObjectByType(delEvent2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nRet;
    }

    public int del(long rowId) {
        return del(rowId, true);
    }

    public int del(long rowId, boolean seendEvent) {
        int nRet = 0;
        try {
            SQLiteDatabase db = StorageManager.getInstance().getCurDb();
            if (db == null)
                return nRet;

            // Callbacks are notified even when no row matched, and they receive null, so
            // onDeleData implementations must accept a null list.
            nRet = db.delete(mDbInfo.tableName, mDbInfo.primaryKey + " = ?", new String[]{rowId + ""});
            // The event payload is a list of deleted ids, here holding only the requested one.
            List<Long> list = new ArrayList<>();
            list.add(rowId);
            for (DataChangeCallback<T> callback : dataChangeCallbackList) {
                if (callback != null)
                    callback.onDeleData(null);
            }

            if (seendEvent) {
                EventId delEvent = getDELEventId();
                Class<? extends StorageDelEvent> delClass = getDelEventClass();
                if (delEvent != null) {
                    EventCenter.getInstance().postEventWithData(delEvent, list);
                    return nRet;
                }
                else if (delClass != null) {
                    StorageDelEvent delEvent2 = delClass.newInstance();
                    delEvent2.deleteRowIds = list;
                    EventCenter.getInstance().postObjectByType(delEvent2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a reflection error after a successful delete, reports 0.
            return 0;
        }
        return nRet;
    }

    public int delAll() {
        try {
            SQLiteDatabase db = StorageManager.getInstance().getCurDb();
            if (db == null)
                return 0;
            // Removes every row and returns the count; no callbacks or events fire on this path.
            return db.delete(mDbInfo.tableName, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int update(T item) {
        return update(item, true);
    }

    public int update(T item, boolean sendEvent) {
        int nRet = 0;
        try {
            SQLiteDatabase db = StorageManager.getInstance().getCurDb();
            if (db == null)
                return nRet;
            ContentValues cv = item.getContentValues();
            // When a row with exactly these column values already exists, nothing is written, nRet
            // stays 0 and neither callbacks nor events fire, so an unchanged item reports 0.
            if (existAccurate(cv)) {
            }
            else {
                try {
                    // Targets the row chosen by the item's own where clause, which need not be the
                    // primary key.
                    nRet = db.update(mDbInfo.tableName, cv, item.getWhereSql(), item.getWhereArgsValue());
                } catch (SQLiteConstraintException e) {
                    // On a constraint violation, the matching row is deleted and the item is
                    // inserted again after its row id is cleared to 0, both in one transaction.
                    // The inner add sends no event but still calls onAddData on the callbacks, and
                    // the count becomes 1. If the insert fails, the delete is rolled back, the row
                    // id is restored and the count stays 0.
                    long oldRowId = item.getRowId();
                    db.beginTransaction();
                    try {
                        db.delete(mDbInfo.tableName, item.getWhereSql(), item.getWhereArgsValue());
                        item.setRowId(0);
                        if (add(item, false) > 0) {
                            db.setTransactionSuccessful();
                            nRet = 1;
                        } else {
                            item.setRowId(oldRowId);
                        }
                    } finally {
                        db.endTransaction();
                    }
                    TLog.i(TAG, item.getClass().getName(), e);
                }

            }
            // Callbacks and the update event run only when at least one row changed.
            if (nRet > 0) {
                List<T> datas = new ArrayList<>();
                datas.add(item);
                for (DataChangeCallback<T> callback : dataChangeCallbackList) {
                    if (callback != null)
                        callback.onUpdateData(datas);
                }
                if (sendEvent) {
                    EventId modEvent = getMODEventId();
                    Class<? extends StorageUpdateEvent<T>> updateClass = getUpdateEventClass();
                    if (modEvent != null)
                        EventCenter.getInstance().postEventWithData(modEvent, datas);
                    else if (updateClass != null) {
                        StorageUpdateEvent<T> updateEvent = updateClass.newInstance();
                        updateEvent.datas = datas;
                        EventCenter.getInstance().postObjectByType(updateEvent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nRet;
    }

    public int updateList(List<T> list) {
        return updateList(list, true);
    }

    @SuppressLint("NewApi")
    public int updateList(List<T> list, boolean sendEvent) {
        // Applies the same per-item logic as update and sums the counts, with every item handled
        // inside one non-exclusive transaction.
        int nRet = 0;
        try {
            SQLiteDatabase db = StorageManager.getInstance().getCurDb();
            if (db == null)
                return nRet;
            db.beginTransactionNonExclusive();
            try {
                for (T item : list) {
                    ContentValues cv = item.getContentValues();
                    if (existAccurate(cv)) {
                    }
                    else {
                        try {
                            nRet += db.update(mDbInfo.tableName, cv, item.getWhereSql(), item.getWhereArgsValue());
                        } catch (SQLiteConstraintException e) {
                            long oldRowId = item.getRowId();
                            db.delete(mDbInfo.tableName, item.getWhereSql(), item.getWhereArgsValue());
                            item.setRowId(0);
                            // The fallback insert runs on the same database handle, so it joins
                            // the open transaction and is rolled back with it.
                            if (add(item, false) <= 0) {
                                // A failed insert aborts the batch: the transaction rolls back and
                                // 0 is returned.
                                item.setRowId(oldRowId);
                                nRet = 0;
                                throw e;
                            }
                            nRet++;
                        }
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // Once any item changed, callbacks and events receive the whole input list, including
            // items skipped as already identical.
            if (nRet > 0) {
                for (DataChangeCallback<T> callback : dataChangeCallbackList) {
                    if (callback != null)
                        callback.onUpdateData(list);
                }

                if (sendEvent) {
                    EventId modEvent = getMODEventId();
                    Class<? extends StorageUpdateEvent<T>> updateClass = getUpdateEventClass();
                    if (modEvent != null)
                        EventCenter.getInstance().postEventWithData(modEvent, list);
                    else if (updateClass != null) {
                        StorageUpdateEvent<T> updateEvent = updateClass.newInstance();
                        updateEvent.datas = list;
                        EventCenter.getInstance().postObjectByType(updateEvent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nRet;
    }

    public boolean addOrUpdate(T item) {
        return addOrUpdate(item, true);
    }

    public boolean addOrUpdate(T item, boolean sendEvent) {
        // Decides by the item's where clause: a match is updated, returning false if it was
        // already identical; otherwise the item is inserted.
        if (exist(item))
            return update(item, sendEvent) > 0;
        else
            return add(item, sendEvent) > 0;
    }

    public void addOrUpdateList(List<T> list) {
        addOrUpdateList(list, true);
    }

    /**
     * @param sendEvent 插入是否发送event,此字段为false时,请手动处理post data
     */
    public void addOrUpdateList(List<T> list, boolean sendEvent) {
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        if (db == null) {
            return ;
        }
        List<T> addList = new ArrayList<T>();
        List<T> updateList = new ArrayList<T>();
        // The exclusive transaction wraps only the existence checks. The writes happen afterwards
        // in their own transactions through updateList and addList.
        db.beginTransaction();
        try {
            for (T item : list) {
                if (exist(item, db)) {
                    updateList.add(item);
                } else {
                    addList.add(item);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        // Updates run before inserts, and each posts its own event when sendEvent is true, so
        // listeners may get two notifications for one call.
        updateList(updateList, sendEvent);
        addList(addList, sendEvent);
    }

    public List<T> getAllItem() {
        return getSelectItemList(null, null);
    }

    public List<T> getSelectItemList(String selection, String[] selectionArgs) {
        return getSelectItemList(selection, selectionArgs, null, null);
    }

    /**
     * @param orderBy 排序db的列
     * @param orderType 作为查询的limit参数传入
     */
    public List<T> getSelectItemList(String selection, String[] selectionArgs, String orderBy, String orderType) {
        List<T> itemList = new ArrayList<T>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = StorageManager.getInstance().getCurDb();
            if (db == null)
                return itemList;
            // Selects every column. For example, orderBy "time DESC" with orderType "20" returns
            // the first 20 rows in that order.
            cursor = db.query(mDbInfo.tableName, null, selection, selectionArgs, null, null, orderBy, orderType);

            // Each row becomes a new item from getNewItem, filled by convertFrom. An exception
            // partway through returns the items collected so far.
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    T item = getNewItem();
                    item.convertFrom(cursor);
                    itemList.add(item);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return itemList;
    }

    public List<T> rawQueryItemList(String sql, String[] selectionArgs) {
        List<T> itemList = new ArrayList<T>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = StorageManager.getInstance().getCurDb();
            if (db == null)
                return itemList;
            // The query must return the columns that convertFrom reads; errors give the same
            // partial result as getSelectItemList.
            cursor = db.rawQuery(sql, selectionArgs);

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    T item = getNewItem();
                    item.convertFrom(cursor);
                    itemList.add(item);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return itemList;
    }

    public boolean exist(T item) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = StorageManager.getInstance().getCurDb();
            if (db == null) {
                return false;
            }
            // True when at least one row matches the item's where clause; a query error counts as
            // not existing.
            cursor = db.query(mDbInfo.tableName, null, item.getWhereSql(), item.getWhereArgsValue(), null, null, null, null);
            if (cursor.moveToFirst() && !cursor.isAfterLast()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Uses the given handle, which lets addOrUpdateList check inside its own transaction. Takes
     * the table name from the item's getDBInfo rather than from mDbInfo.
     */
    public boolean exist(T item, SQLiteDatabase db) {
        if (null == db) {
            return false;
        }
        String whereString = item.getWhereSql();
        String[] whereValueString = item.getWhereArgsValue();
        Cursor cursor = null;
        try {
            cursor = db.query(item.getDBInfo().tableName, null, whereString, whereValueString, null, null, null, null);
            if (null != cursor && cursor.moveToFirst() && !cursor.isAfterLast()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return false;
    }

    public T getItemById(long rowId) {
        Cursor cursor = null;
        T item = null;
        try {
            SQLiteDatabase db = StorageManager.getInstance().getCurDb();
            if (db == null)
                return null;
            // Looks up by mDbInfo.primaryKey. Returns null when the row is absent, no database is
            // open, or the query fails.
            cursor = db.query(mDbInfo.tableName, null, mDbInfo.primaryKey + " = ?", new String[]{rowId + ""}, null, null, null, null);
            if (cursor.moveToFirst() && !cursor.isAfterLast()) {
                item = getNewItem();
                item.convertFrom(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return item;
    }

    /**
     * Checks for a row equal to every column in the values; update uses it to skip writes that
     * would change nothing.
     */
    boolean existAccurate(ContentValues cv) {
        if (cv == null)
            return false;

        int size = cv.size();
        if (size <= 0)
            return false;
        Set<Map.Entry<String, Object>> cvSet = cv.valueSet();
        int index = 0;
        StringBuilder selection = new StringBuilder();
        String[] selectionArgs = new String[size];
        // For values {name="a", score=null}, in valueSet order, this builds "name = ? AND (score
        // is null or score = ?)" with args ["a", ""]. A null value therefore matches SQL NULL or
        // an empty string.
        for (Map.Entry<String, Object> item : cvSet) {
            String key = item.getKey();
            Object value = item.getValue();
            index++;
            // Every term but the last gets a trailing AND, so the clause never ends with a
            // dangling connector.
            if (index < size) {
                if (value == null) {
                    selection.append("(" + key + " is null or " + key + " = ?" + ")" + " AND ");
                } else
                    selection.append(key + " = ? AND ");
            }
            else {
                if (value == null)
                    selection.append("(" + key + " is null or " + key + " = ?" + ")");
                else
                    selection.append(key + " = ?");
            }
            selectionArgs[index-1] = value == null ? "" : value.toString();
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = StorageManager.getInstance().getCurDb();
            if (db == null)
                return false;
            cursor = db.query(mDbInfo.tableName, null, selection.toString(), selectionArgs, null, null, null, null);
            if (cursor.moveToFirst() && !cursor.isAfterLast()) {
               return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return false;
    }

    public int getCount() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = StorageManager.getInstance().getCurDb();
            if (db == null)
                return 0;
            // Projects COUNT(*), so the first column of the single result row holds the total.
            cursor = db.query(mDbInfo.tableName, new String[]{"COUNT(*)"}, null, null, null, null, null);
            if (cursor.moveToFirst() && !cursor.isAfterLast()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return 0;
    }

    /**
     * Write methods call these synchronously after their database work; the lists hold the same
     * item objects passed to those methods.
     */
    public static abstract class DataChangeCallback<T extends DBItem> {
        public abstract void onAddData(List<T> datas);
        public abstract void onUpdateData(List<T> datas);
        public abstract void onDeleData(List<T> datas);
    }

    /**
     * Null is ignored. A callback added twice is notified twice, and one remove drops only its
     * first occurrence.
     */
    public void addDataChangeCallback(DataChangeCallback<T> callback) {
        if (callback != null)
            dataChangeCallbackList.add(callback);
    }

    public void removeDataChangeCallback(DataChangeCallback<T> callback) {
        if (callback != null)
            dataChangeCallbackList.remove(callback);
    }

    public void removeAllDataChangeCallback() {
        dataChangeCallbackList.clear();
    }
}

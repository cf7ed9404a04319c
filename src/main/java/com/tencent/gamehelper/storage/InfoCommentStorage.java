/*
 * Caches comments on information items in a table described by a default Comment's DBInfo.
 * getComments runs any selection with an ordering and an offset/count limit, and
 * getCommentByCommentId uses it to fetch a single comment. Like the other information storages, it
 * reports no events for additions, deletions or modifications.
 */
package com.tencent.gamehelper.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.model.DBItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯评论  Comment Cache
 */
public class InfoCommentStorage extends Storage<Comment> {

    private static InfoCommentStorage instance = null;

    @Override
    public Comment getNewItem() {
        return new Comment();
    }

    private InfoCommentStorage() {}

    /**
     * Synchronizes every call, so only one instance is ever created.
     */
    public static InfoCommentStorage getInstance() {
        synchronized (InfoCommentStorage.class) {
            if (instance == null) {
                instance = new InfoCommentStorage();
            }
        }
        return instance;
    }

    @Override
    public EventId getAddEventId() {
        return null;
    }

    /**
     * Returns the first comment with this id, or null when there is none; the query runs with
     * limit "1" and no ordering.
     */
    public Comment getCommentByCommentId(String commentId) {
        List<Comment> comments = getComments("f_commentId=?",
                new String[]{commentId}, 0, 1, null);
        if (comments != null && comments.size() != 0) {
            return comments.get(0);
        }
        return null;
    }

    /**
     * 获取评论
     */
    public List<Comment> getComments(String selection, String[] selectionArgs, int page,
                                     int pageSize,String orderBy){
        // page is a row offset in SQLite's "offset,count" form: page 40 with pageSize 20 gives
        // "40,20", while page 0 gives just the count, so page 0 with pageSize 1 yields "1".
        StringBuilder limit = new StringBuilder();
        if(page > 0 && pageSize > 0){
            limit.append(page).append(",").append(pageSize);
        }else{
            limit.append(pageSize);
        }
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        List<Comment> infos = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query(mDbInfo.tableName, null, selection,
                    selectionArgs, null, null,orderBy, limit.toString());
            if(cursor.moveToFirst()){
                while (!cursor.isAfterLast()) {
                    Comment item = getNewItem();
                    item.convertFrom(cursor);
                    infos.add(item);
                    cursor.moveToNext();
                }
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return infos;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        Comment defaultItem = new Comment();
        return defaultItem.getDBInfo();
    }

    @Override
    public EventId getDELEventId() {
        return null;
    }

    @Override
    public EventId getMODEventId() {
        return null;
    }
}

/*
 * Keeps a local SQLite record, per user, of like flags for comments, in a comment_info table
 * inside comment.db. getInstance opens one shared writable database, first through
 * SdCardDatabaseContext and, if that throws, through the plain application context. The static
 * database field is set by getInstance, so loadGoodTags and insertComment work only after
 * getInstance has been called.
 */
package com.tencent.gamehelper.ui.information;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.common.util.Logger2;
import com.tencent.gamehelper.global.AppContextHolder;

import java.util.HashMap;
import java.util.Locale;

/**
 * 用于保存评论点赞的数据库
 */
public class CommentDbHelper extends SQLiteOpenHelper {

    /**
     * Both static fields are set together in getInstance and shared by every caller.
     */
    private static CommentDbHelper instance;

    private static SQLiteDatabase database;

    /**
     * Rows have no unique key on target, comment and user, so the same pair can be stored more
     * than once.
     */
    private final String createTableSql = "create table if not exists comment_info( _id integer primary key autoincrement , target_id text ,comment_id text , good_tag integer default 0 , user_id text not null)";

    private CommentDbHelper(Context context) {
        super(context, "comment.db", null, 1);
    }

    public CommentDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                           int version) {
        super(context, name, factory, version);
    }

    /**
     * The method itself is synchronized, so the inner lock and second null check are nested inside
     * that one lock.
     */
    public static synchronized CommentDbHelper getInstance() {
        if (instance == null) {
            synchronized (CommentDbHelper.class) {
                if (instance == null) {
                    try {
                        SdCardDatabaseContext sdCardDatabaseContext = new SdCardDatabaseContext(
                                AppContextHolder.getContext());
                        instance = new CommentDbHelper(sdCardDatabaseContext);
                        database = instance.getWritableDatabase();
                        // The locale is set only on the first path; the fallback database keeps
                        // its default locale.
                        database.setLocale(Locale.CHINA);
                    } catch (Exception ex) {
                        Context context = AppContextHolder.getContext();
                        instance = new CommentDbHelper(context);
                        database = instance.getWritableDatabase();
                        ex.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * 从缓存中获取所有点赞信息
     */
    public synchronized HashMap loadGoodTags(String userId) {
        HashMap goodTags = new HashMap<String, Boolean>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select target_id, comment_id, good_tag from comment_info where user_id=?", new String[]{userId});

            while (cursor.moveToNext()) {
                String targetId = cursor.getString(0);
                String commentId = cursor.getString(1);
                int tag = cursor.getInt(2);
                goodTags.put(targetId + "_" + commentId, tag != 0);
                Logger2.infoWithTag("CommentDbHelper", "cache data : targetId " + targetId + " commentId " + commentId + " goodTag " + tag);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return goodTags;
    }

    /**
     * 插入条数据
     */
    public synchronized void insertComment(String targetId, String commentId, boolean goodTag, String userId) {
        database.execSQL("insert into comment_info(target_id, comment_id, good_tag, user_id) values(?,?,?,?)",
                new Object[] {targetId, commentId, goodTag ? 0x01 : 0x00, userId});

        Logger2.infoWithTag("CommentDbHelper", "insert data targetId " +
                targetId + " commentId " + commentId + " goodTag " + (goodTag ? 0x01 : 0x00) + " " + userId);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql);
        Logger2.infoWithTag("CommentDbHelper", "create database");
    }

    /**
     * Any version change drops the table and creates it empty, so all saved flags are lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists comment_info");
        onCreate(db);
        Logger2.infoWithTag("CommentDbHelper", "drop database");
    }
}

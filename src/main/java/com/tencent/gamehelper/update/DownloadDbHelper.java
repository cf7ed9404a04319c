/*
 * Persists per-thread download offsets and finished markers in a small SQLite table keyed by
 * download URL. A single helper and one open database are created lazily by getInstance and shared
 * by every caller. All data methods synchronize on that instance. A thread's row must be created
 * with insertRecord before updateDownloadSize can change it, and deleteByUrl clears every row for
 * a URL, including its finished marker.
 */
package com.tencent.gamehelper.update;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.gamehelper.global.AppContextHolder;

public class DownloadDbHelper extends SQLiteOpenHelper {

    /**
     * One row per (thread_id, url) holds the byte offset reached. finished_tag defaults to 0 and
     * is set only by insertFinishedRecord.
     */
    private final String createTableSql = "create table if not exists download_info( _id integer primary key autoincrement , thread_id integer not null , download_size integer not null , url text not null , finished_tag integer default 0)";

    private static DownloadDbHelper sInstance;
    private static SQLiteDatabase sDatabase;

    private DownloadDbHelper(Context context) {
        super(context, "appdownload.db", null, 1);
    }

    /**
     * The first call builds the helper with the application context and opens the database into
     * sDatabase. The instance methods read sDatabase, so getInstance must run before any of them.
     */
    public static synchronized DownloadDbHelper getInstance() {
        if (sInstance == null) {
            synchronized (DownloadDbHelper.class) {
                if (sInstance == null) {
                    sInstance = new DownloadDbHelper(AppContextHolder.getContext());
                    sDatabase = sInstance.getReadableDatabase();
                }
            }
        }
        return sInstance;
    }

    public synchronized void deleteByUrl(String url) {
        sDatabase.execSQL("delete from download_info where url=? ",
                new Object[]{url});
        System.out.println("Thread   delete record data  by url " + url);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    /**
     * Returns download_size from the first matching row, or 0 when no row exists. With duplicate
     * rows, the other rows are ignored.
     */
    public synchronized int getDownloadSize(int threadId, String url) {
        int size = 0;
        Cursor cursor = null;
        try {
            cursor = sDatabase.rawQuery("select download_size from download_info where thread_id=? and url=?", new String[]{threadId + "", url});
            if (cursor == null || cursor.getCount() == 0) {
                return size;
            }
            if (cursor.moveToNext()) {
                size = cursor.getInt(0);
            }
            return size;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public synchronized void insertRecord(int threadId, int size, String url) {
        sDatabase.execSQL("insert into  download_info(thread_id ,download_size, url) values(?,?,?)",
                new Object[]{threadId, size, url});
        System.out.println("Thread " + threadId + "  insert pos = " + size);
    }

    /**
     * Uses -1 for thread_id and download_size so the marker row never matches a real thread's
     * lookup, as long as no thread uses id -1.
     */
    public synchronized void insertFinishedRecord(String url, int finishedTag) {
        sDatabase.execSQL("insert into  download_info(thread_id ,download_size, url , finished_tag) values(?,?,?,?)",
                new Object[]{-1, -1, url, finishedTag});
    }

    /**
     * Scans every row for the URL and returns true if any row carries finished_tag 1. A URL with
     * no rows returns false.
     */
    public synchronized boolean isFinished(String url) {
        Cursor cursor = null;
        try {
            cursor = sDatabase.rawQuery("select finished_tag from download_info where url=?", new String[]{url});
            if (cursor == null || cursor.getCount() == 0) {
                return false;
            }
            while (cursor.moveToNext()) {
                int finishedTag = cursor.getInt(0);
                if (finishedTag == 1) {
                    return true;
                }
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * An UPDATE changes only existing rows, so it has no effect until insertRecord has created the
     * row. All duplicate rows for the pair get the new size.
     */
    public synchronized void updateDownloadSize(int threadId, int size, String url) {
        sDatabase.execSQL("update download_info set download_size=? where thread_id=? and url=? ",
                new Object[]{size, threadId, url});
    }


    /**
     * The schema is at version 1 and this hook does nothing on upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}

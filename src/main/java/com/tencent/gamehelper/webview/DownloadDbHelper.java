/*
 * Stores download progress for segmented downloads in one SQLite table, with one row per thread id
 * and URL holding the byte position reached. getInstance lazily creates the single helper from the
 * application context and opens the shared database. Every query method then uses that database
 * under the instance lock. A download reads getDownloadedSize before resuming, advances the
 * position with updateDownloadSize, and deleteByUrl drops the rows of all threads for a URL.
 */
package com.tencent.gamehelper.webview;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.gamehelper.global.AppContextHolder;

public class DownloadDbHelper extends SQLiteOpenHelper {

    /**
     * Static handle opened once in getInstance; the instance methods rely on getInstance having
     * run first.
     */
    private static SQLiteDatabase database;
    private static DownloadDbHelper instance;
    private final String createSql;

    private DownloadDbHelper(Context context){
        super(context, "webdownload.db", null, 1);
        // Assigned in the constructor so that it exists before getReadableDatabase in getInstance
        // triggers onCreate for a new database file.
        createSql = "create table if not exists webdownload_info( "
                + "_id integer primary key autoincrement , "
                + "thread_id integer not null , "
                + "download_size integer not null , "
                + "url text not null , "
                + "finished_tag integer default 0"
                + ")";
    }

    public static synchronized DownloadDbHelper getInstance() {
        if (instance == null) {
            synchronized (DownloadDbHelper.class) {
                if (instance == null) {
                    instance = new DownloadDbHelper(AppContextHolder.getContext());
                    // Opening the database here runs onCreate for a new file, so the table exists
                    // before any query method runs.
                    database = instance.getReadableDatabase();
                }
            }
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Deletes the rows of every thread for this URL, because only url is matched.
     */
    public synchronized void deleteByUrl(String url) {
        database.execSQL("delete from webdownload_info where url=? ",
                new Object[]{url});
        System.out.println("Thread   delete record data  by url " + url);

    }


    /**
     * Returns 0 when no row matches. When several rows match, only the first row's download_size
     * is read. The cursor is closed in finally on every return path.
     */
    public synchronized int getDownloadedSize(int threadId, String url) {
        String sql = "select download_size from webdownload_info where thread_id=? and url=?";
        Cursor cursor = null;

        try {
            // threadId is bound as a string because rawQuery accepts only String arguments.
            cursor = database.rawQuery(sql, new String[]{"" + threadId, url});
            if (cursor == null || cursor.getCount() == 0) {
                return 0;
            } else {
                if (cursor.moveToNext()) {
                    int pos = cursor.getInt(0);

                    return pos;
                } else {
                    return 0;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public synchronized void insertRecord(int threadId, int pos, String url) {
        database.execSQL("insert into  webdownload_info(thread_id ,download_size, url) values(?,?,?)",
                new Object[]{threadId, pos, url});
        System.out.println("Thread " + threadId + "  insert pos = " + pos);

    }

    /**
     * Changes only an existing row; if no row was inserted for this thread and URL, the statement
     * affects nothing.
     */
    public synchronized void updateDownloadSize(int threadId, int pos, String url) {
        database.execSQL("update webdownload_info set download_size=? where thread_id=? and url=? ",
                new Object[]{pos, threadId, url});
    }

}

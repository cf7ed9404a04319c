/*
 * Cursor factory of the app's database: builds plain SQLiteCursors, logging each query when debug is
 * set.
 */
package com.tencent.gamehelper.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.util.Log;

public class SQLiteCursorFactory implements SQLiteDatabase.CursorFactory {
    /**
     * Fixed at construction; when true, each new cursor's query is written to the debug log under
     * the class name tag.
     */
    private final boolean debug;

    public SQLiteCursorFactory(boolean debug) {
        this.debug = debug;
    }

    @Override
    public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
        if (debug) {
            Log.d("SQLiteCursorFactory", query.toString());
        }
        // A plain SQLiteCursor over the given driver, edit table and query, so logging is the only
        // behaviour this factory adds.
        return new SQLiteCursor(masterQuery, editTable, query);
    }
}

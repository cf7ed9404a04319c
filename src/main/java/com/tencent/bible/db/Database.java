/*
 * Abstracts a SQLite-style database handle: SQL execution with or without bound arguments, raw
 * queries returning a Cursor, inserts from ContentValues, explicit transaction control, and open,
 * path and close checks, so callers never touch a concrete implementation.
 */
package com.tencent.bible.db;

import android.content.ContentValues;
import android.database.Cursor;

public interface Database {

    public void execSQL(String sql);

    public Cursor rawQuery(String sql, String[] selectionArgs);

    public long insert(String table, String nullColumnHack, ContentValues initialValues);

    public boolean isReadOnly();

    public void execSQLWithArgs(String sql, Object[] bindArgs);

    public boolean inTransaction();

    public boolean enableWriteAheadLogging();

    public void beginTransaction();

    public void setTransactionSuccessful();

    public void endTransaction();

    public boolean isOpen();

    public String getPath();

    public void close() ;
    
}

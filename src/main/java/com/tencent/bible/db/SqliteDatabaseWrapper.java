/*
 * Adapts an Android SQLiteDatabase to the Database interface by forwarding every call unchanged to
 * the wrapped instance. Callers such as DatabaseManager and the migration callbacks can then work
 * with Database rather than the platform type. The wrapper holds no other state, so closing or
 * ending a transaction acts directly on the shared underlying database.
 */
package com.tencent.bible.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * sqlite database wrap class
 */
public class SqliteDatabaseWrapper implements Database {
    private SQLiteDatabase database;

    /**
     * Rejecting null here lets every forwarding method dereference database without further
     * checks.
     */
    public SqliteDatabaseWrapper(SQLiteDatabase database) {
        if (database == null) {
            throw new IllegalArgumentException("SQLiteDatabase cannot be null!");
        }
        this.database = database;
    }

    @Override
    public boolean inTransaction() {
        return database.inTransaction();
    }

    @Override
    public String getPath() {
        return database.getPath();
    }

    @Override
    public void beginTransaction() {
        database.beginTransaction();
    }

    @Override
    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    @Override
    public void close() {
        database.close();
    }

    @Override
    public boolean enableWriteAheadLogging() {
        return database.enableWriteAheadLogging();
    }

    @Override
    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    @Override
    public void execSQLWithArgs(String sql, Object[] objs) {
        database.execSQL(sql, objs);
    }

    @Override
    public void endTransaction() {
        database.endTransaction();
    }

    @Override
    public boolean isReadOnly() {
        return database.isReadOnly();
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return database.rawQuery(sql, selectionArgs);
    }

    @Override
    public boolean isOpen() {
        return database.isOpen();
    }

    @Override
    public long insert(String tableName, String nullColumnHack, ContentValues values) {
        return database.insert(tableName, nullColumnHack, values);
    }
}

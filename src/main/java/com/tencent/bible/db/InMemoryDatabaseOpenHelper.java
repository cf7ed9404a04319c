/*
 * Supplies a database that lives only in memory: open creates a new file-less SQLite database and
 * wraps it, and getWritableDatabase returns that wrapper. Open must run first.
 */
package com.tencent.bible.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class InMemoryDatabaseOpenHelper implements DatabaseOpenHelper{
    
    private SqliteDatabaseWrapper database;

    // Ignores the name, version and callback and opens a fresh in-memory database.
    @Override
    public void open(Context context, String databaseName, int version, EntityManager.DbMigrationCallback callback) {
        // A null path to create gives an in-memory database with no cursor factory; its contents
        // are gone once it closes.
        SQLiteDatabase sqLiteDatabase = SQLiteDatabase.create(null);
        database = new SqliteDatabaseWrapper(sqLiteDatabase);
    }

    @Override
    public Database getWritableDatabase() {
        // Null until open has run; every open call replaces the held wrapper with a fresh, empty
        // database.
        return database;
    }
}

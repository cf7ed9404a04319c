/*
 * Keeps one SQLiteOpenHelper per manager and hands out writable databases wrapped as Database,
 * tuned for write-ahead logging unless the database is in memory. open must be called before
 * getWritableDatabase, because the helper is created there. If the first open attempt fails, the
 * database file is deleted and opened again. Schema version changes go to a migration callback, or
 * drop every table when no callback is given.
 */
package com.tencent.bible.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.bible.db.exception.DbCacheExceptionHandler;
import com.tencent.bible.utils.log.Logger2;

import java.util.concurrent.ConcurrentHashMap;

/**
 * database manager
 */
public class DatabaseManager implements DatabaseOpenHelper {
    private boolean inMemory;
    private OpenHelper openHelper;
    /**
     * Keyed by database name; getInstance reads it with a second check under the class lock.
     */
    private static ConcurrentHashMap<String, DatabaseManager> instances = new ConcurrentHashMap<>();

    private DatabaseManager() {}

    // 关闭自动清理并开启 WAL 模式（内存数据库除外）
    private void configureDatabase(Database db) {
        if (db != null && !inMemory) {
            db.execSQL("pragma auto_vacuum = 0 ");
            db.enableWriteAheadLogging();
            Cursor walCursor = db.rawQuery("pragma journal_mode=\"WAL\"", null);
            if (walCursor != null) {
                walCursor.close();
            }
        }
    }

    /**
     * Returns the manager registered for dbName if one is present, otherwise a fresh manager. The
     * second lookup inside the lock covers an entry added between the first check and taking the
     * lock.
     */
    public static DatabaseManager getInstance(String dbName) {
        DatabaseManager instance = instances.get(dbName);
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                instance = instances.get(dbName);
                if (instance == null) {
                    // 新建的实例放入 instances
                    instance = new DatabaseManager();
                    instances.put(dbName, instance);
                }
            }
        }
        return instance;
    }

    @Override
    public void open(Context context, String dbName, int version, EntityManager.DbMigrationCallback migrationCallback) {
        // A later open on the same manager keeps the first helper, so a new name or version does
        // not reach the helper, while inMemory is still updated from the new name.
        if (openHelper == null) {
            openHelper = new OpenHelper(context, dbName, null, version, migrationCallback);
        }
        inMemory = dbName == null;
    }

    @Override
    public Database getWritableDatabase() {
        // If both open attempts fail, the helper returns null and the wrapper constructor throws
        // IllegalArgumentException.
        SQLiteDatabase db = openHelper.getWritableDatabase();
        SqliteDatabaseWrapper database = new SqliteDatabaseWrapper(db);
        configureDatabase(database);
        return database;
    }

    public static class OpenHelper extends SQLiteOpenHelper {
        private final Context context;
        private final String databaseName;
        private EntityManager.DbMigrationCallback migrationCallback;

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, EntityManager.DbMigrationCallback migrationCallback) {
            super(context, name, factory, version);
            this.databaseName = name;
            this.context = context;
            this.migrationCallback = migrationCallback;
        }

        /**
         * Removes the database file through the context, losing all stored data;
         * getWritableDatabase uses this as its recovery step.
         */
        public void deleteDatabase() {
            context.deleteDatabase(databaseName);
        }

        @Override
        public SQLiteDatabase getWritableDatabase() {
            // Locking on the helper keeps two threads from deleting and reopening the file at the
            // same time.
            synchronized (this) {
                SQLiteDatabase db = null;
                try {
                    db = super.getWritableDatabase();
                } catch (Throwable e) {
                    // Any first failure deletes the database and opens it once more, which
                    // recreates it empty at the current version. Only a second failure is
                    // reported, and null is then returned.
                    deleteDatabase();
                    try {
                        // second try to open database if failed first time
                        db = super.getWritableDatabase();
                    } catch (Throwable innerE) {
                        reportException(innerE);
                    }
                }
                return db;
            }
        }

        /**
         * Errors thrown by the handler itself are swallowed, so reporting never turns the null
         * result into a new exception.
         */
        private static void reportException(Throwable e) {
            try{
                DbCacheExceptionHandler.getInstance().handleException(e);
            }catch(Throwable err){}
        }

        /**
         * Creates nothing, so a new or recreated database starts with no tables.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        /**
         * 删除库中所有表
         * @param database
         */
        private static void dropAllTables(SQLiteDatabase database) {
            if (database == null) {
                return;
            }
            Cursor c = null;
            try {
                c = database.rawQuery("SELECT name FROM sqlite_master WHERE type ='table'", null);
                if (c == null) {
                    return;
                }
                String tableName;
                // Each drop has its own try block, so a table that fails to drop is logged and the
                // loop moves on. TableRegistry is told only after a drop succeeds.
                while (c.moveToNext()) {
                    try {
                        tableName = c.getString(0);
                        database.execSQL("DROP TABLE IF EXISTS " + tableName);
                        com.tencent.bible.db.entity.TableRegistry.onTableDropped(tableName);
                    } catch (Throwable e) {
                        Logger2.d("DBHelper", e.getMessage(), e);
                    }
                }
            } finally {
                // Closes the cursor on every path, including the early return and exceptions.
                com.tencent.bible.utils.CloseUtils.closeQuietly(c);
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // With a callback, migration is fully delegated to it; without one, a downgrade drops
            // all tables, and onCreate recreates nothing.
            if (migrationCallback != null) {
                Database database = new SqliteDatabaseWrapper(db);
                migrationCallback.onDatabaseDowngrade(database, oldVersion, newVersion);
            } else {
                dropAllTables(db);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Same choice as onDowngrade: the callback receives the database wrapped as Database,
            // otherwise every table is dropped.
            if (migrationCallback != null) {
                Database database = new SqliteDatabaseWrapper(db);
                migrationCallback.onDatabaseUpgrade(database, oldVersion, newVersion);
            } else {
                dropAllTables(db);
            }
        }
    }

}

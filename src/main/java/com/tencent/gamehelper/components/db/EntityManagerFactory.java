/*
 * Builds a database handle from a DbConfig and hands out EntityManager objects for entity classes
 * and tables within it. The static entry points choose the database name: getInstance and
 * getInstanceForUser use the current user id from a shared static UserIdProvider, while
 * getDefaultInstance and getInstanceWithOptions leave the name unset so DbConfig falls back to its
 * default. The constructor runs init, which opens the database through DbManager with a migration
 * callback that drops every table whenever the schema version changes in either direction. Each
 * getDao call attaches a table listener that copies or drops one table when that table's version
 * changes.
 */
package com.tencent.gamehelper.components.db;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bible.db.Database;
import com.tencent.bible.db.DbManager;
import com.tencent.bible.db.DbStoragePaths;
import com.tencent.bible.db.EntityManager;
import com.tencent.bible.db.util.DatabaseUtils;
import com.tencent.bible.db.util.TableUtils;
import com.tencent.bible.utils.BibleUtils;
import com.tencent.bible.utils.log.Logger2;

public class EntityManagerFactory {
    private String dbName;
    private DbManager database;
    /**
     * Shared by every factory and read only when a per-user instance is requested, so it must be
     * set first for getInstance to select a user database.
     */
    private static UserIdProvider userIdProvider;

    /**
     * Default database-level migration: any version change, up or down, logs and then drops all
     * tables, so stored rows are discarded rather than migrated. init installs it only when the
     * config has no callback of its own.
     */
    private EntityManager.DbMigrationCallback upgradeListener = new EntityManager.DbMigrationCallback() {
        @Override
        public void onDatabaseUpgrade(Database db, int oldVersion, int newVersion) {
            Logger2.info("BibleEntityManagerFactory", db.getPath() + " onDatabaseUpgrade(" + oldVersion + " --> " + newVersion + ")");
            DatabaseUtils.dropAllTables(db);
        }

        @Override
        public void onDatabaseDowngrade(Database db, int oldVersion, int newVersion) {
            Logger2.info("BibleEntityManagerFactory", db.getPath() + " onDatabaseDowngrade(" + oldVersion + " --> " + newVersion + ")");
            DatabaseUtils.dropAllTables(db);
        }
    };

    private EntityManager.TableListener tableListener = new EntityManager.TableListener() {
        @Override
        public void onTableUpgrade(Database db, Class entityClass, String tableName, int oldVersion, int newVersion) {
            Logger2.info("BibleEntityManagerFactory","onTableUpgrade("+oldVersion+" --> "+newVersion+",tableName:"+tableName+")");
            // Entity classes flagged for copy upgrade keep their rows through
            // DatabaseUtils.copyTable; for every other class the table and its data are dropped.
            if (TableUtils.isCopyUpgrade(entityClass)) {
                DatabaseUtils.copyTable(tableName, entityClass, db);
            } else {
                dropTable(db,tableName);
            }
        }

        @Override
        public void onTableDowngrade(Database db, Class entityClass, String tableName, int oldVersion, int newVersion) {
            Logger2.info("BibleEntityManagerFactory","onTableDowngrade("+oldVersion+" --> "+newVersion+",tableName:"+tableName+")");
            // Downgrades never copy: the table is always dropped.
            dropTable(db,tableName);
        }
    };

    /**
     * Drops one table inside a transaction. A null database or an empty name does nothing; any
     * exception is logged and swallowed, and endTransaction in finally rolls back unless
     * setTransactionSuccessful was reached.
     */
    private static void dropTable(Database db, String tableName) {
        if (db == null || TextUtils.isEmpty(tableName)) {
            return;
        }
        try {
            db.beginTransaction();
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            db.setTransactionSuccessful();
        } catch(Exception e) {
            Logger2.error("BibleEntityManagerFactory", "drop table failed..", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns "0" when no provider has been registered, so every per-user instance opens the
     * database named "0" until setUserIdProvider is called.
     */
    private static String getCurrentUserId() {
        if (userIdProvider != null) {
            return userIdProvider.getUserId();
        } else {
            return "0";
        }
    }

    public static EntityManagerFactory getInstance(Context context) {
        return getInstanceForUser(context, false, null);
    }

    /**
     * The user id becomes the base name. For example, id "123" with sdcard true and no suffix
     * yields "sdcard_123". A provider that returns null or an empty id makes the name fall back to
     * the builder default.
     */
    public static EntityManagerFactory getInstanceForUser(Context context, boolean sdcard, String userSuffix) {
        String dbName = getCurrentUserId();
        DbConfig.DbConfigBuilder builder = new DbConfig.DbConfigBuilder();
        builder.setSdcard(sdcard);
        builder.setUserSuffix(userSuffix);
        builder.setName(dbName);
        DbConfig config = builder.build();
        return createInstance(context, config);
    }

    public static EntityManagerFactory getDefaultInstance(Context context) {
        return getInstanceWithOptions(context, false, null);
    }

    /**
     * No name is set, so build() yields "gamehelper_db". That name gets an "sdcard_" prefix when
     * sdcard is true, and an MD5 suffix of userSuffix when a suffix is given.
     */
    public static EntityManagerFactory getInstanceWithOptions(Context context, boolean sdcard, String userSuffix) {
        DbConfig.DbConfigBuilder builder = new DbConfig.DbConfigBuilder();
        builder.setSdcard(sdcard);
        builder.setUserSuffix(userSuffix);
        DbConfig config = builder.build();
        return  createInstance(context, config);
    }

    public static EntityManagerFactory createInstance(Context context, DbConfig config) {
        return new EntityManagerFactory(context, config);
    }

    private EntityManagerFactory(Context context, DbConfig config) {
        this.dbName = config.getName();
        init(context, config);
    }

    /**
     * Mutates the passed config by installing the default migration callback when it has none, so
     * that DbConfig object carries the callback afterwards. The version comes from the config, and
     * the builder always sets it to 1.
     */
    private void init(Context context, DbConfig config) {
        String name = config.getName();
        BibleUtils.init(context);
        if (config.getUpgradeListener() == null) {
            config.setUpgradeListener(upgradeListener);
        }
        // Only the sdcard case passes an explicit storage path, resolved from the final name and
        // the unhashed user suffix; otherwise DbManager receives null for the path.
        if (config.isSdcard()) {
            database = DbManager.create(context, config.getVersion(), name, DbStoragePaths.resolvePath(name, config.getUserSuffix()), config.getUpgradeListener());
        } else {
            database = DbManager.create(context, config.getVersion(), name, null, config.getUpgradeListener());
        }
    }

    public EntityManager getDao(Class clazz, String tableName) {
        return getDao(clazz, tableName, tableListener);
    }

    public static void setUserIdProvider(UserIdProvider provider) {
        userIdProvider = provider;
    }

    /**
     * A null listener falls back to the copy-or-drop default, so every table always gets a version
     * handler.
     */
    public EntityManager getDao(Class clazz, String tableName, EntityManager.TableListener listener) {
        return database.getEntityManager(clazz, tableName, null, listener != null ? listener : tableListener, false);
    }
}

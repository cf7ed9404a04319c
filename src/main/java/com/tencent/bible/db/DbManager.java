/*
 * One database file (or, with no name, an in-memory database) and the EntityManagers of its tables.
 * Each file is opened once per process, at the version of its first opening; a file of another version goes to the migration
 * callback. With a storage path the file lives at that path, else under the app's databases folder.
 */
package com.tencent.bible.db;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DbManager {
    private static final Map<String, DbManager> opened = new ConcurrentHashMap<>();

    private final DatabaseOpenHelper helper;
    private final Map<String, EntityManager> managers = new ConcurrentHashMap<>();

    private DbManager(DatabaseOpenHelper helper) {
        this.helper = helper;
    }

    public static DbManager create(Context context, int version, String name, String path,
            EntityManager.DbMigrationCallback callback) {
        String file = path != null ? path : name;
        if (file != null) {
            synchronized (opened) {
                DbManager manager = opened.get(file);
                if (manager == null) {
                    DatabaseOpenHelper helper = DatabaseManager.getInstance(file);
                    helper.open(context, file, Math.max(1, version), callback);
                    manager = new DbManager(helper);
                    opened.put(file, manager);
                }
                return manager;
            }
        }
        DatabaseOpenHelper helper = new InMemoryDatabaseOpenHelper();
        helper.open(context, null, Math.max(1, version), callback);
        return new DbManager(helper);
    }

    public Database getDatabase() {
        return helper.getWritableDatabase();
    }

    /** The manager of the class's table (named tableName, or after the class), made once per table. */
    public EntityManager getEntityManager(Class<?> entityClass, String tableName, ClassLoader classLoader,
            EntityManager.TableListener listener, boolean unused) {
        String key = entityClass.getName() + "|" + (tableName == null ? "" : tableName);
        EntityManager manager = managers.get(key);
        if (manager == null) {
            synchronized (managers) {
                manager = managers.get(key);
                if (manager == null) {
                    manager = new EntityManager(helper, entityClass, tableName, classLoader, listener);
                    managers.put(key, manager);
                }
            }
        }
        return manager;
    }
}

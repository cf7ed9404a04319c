/*
 * Remembers which tables have been created (or checked) in this process, per database path and table
 * name, so each EntityManager creates its table once; a dropped table is forgotten and made again
 * on next use.
 */
package com.tencent.bible.db.entity;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TableRegistry {
    private static final Set<String> tables = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public static boolean isReady(String dbPath, String tableName) {
        return tables.contains(key(dbPath, tableName));
    }

    public static void markReady(String dbPath, String tableName) {
        tables.add(key(dbPath, tableName));
    }

    /** Forgets the table in every database. */
    public static void onTableDropped(String tableName) {
        if (tableName == null) {
            return;
        }
        String suffix = "|" + tableName.toLowerCase();
        for (String k : tables) {
            if (k.endsWith(suffix)) {
                tables.remove(k);
            }
        }
    }

    private static String key(String dbPath, String tableName) {
        return dbPath + "|" + (tableName == null ? "" : tableName.toLowerCase());
    }
}

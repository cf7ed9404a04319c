/*
 * Table maintenance for migrations: drop every table of a database, or rebuild one entity table at
 * its class's current shape while keeping the rows of the columns that still exist.
 */
package com.tencent.bible.db.util;

import android.database.Cursor;
import android.text.TextUtils;

import com.tencent.bible.db.Database;
import com.tencent.bible.db.entity.ColumnInfo2;
import com.tencent.bible.db.entity.FieldInfo;
import com.tencent.bible.db.entity.TableRegistry;
import com.tencent.bible.utils.CloseUtils;
import com.tencent.bible.utils.log.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * Rebuilds or clears SQLite tables through the Database wrapper during migrations. dropAllTables
 * lists the user tables from sqlite_master, then drops each one and reports it to TableRegistry.
 * copyTable reads the current column names and renames the table to a name ending in _old. It then
 * creates the table again from the entity class's key and field columns, copies the surviving rows
 * with TableUtils.buildCopyTableSql and drops the renamed table, all inside one transaction.
 * copyTable calls TableRegistry.onTableDropped whether the rebuild worked or not, while
 * dropAllTables calls it only for drops that did not throw.
 */
public class DatabaseUtils {
    private static final String TAG = "DatabaseUtils";

    /**
     * Does nothing for a null database. Names are gathered into a list and the cursor is closed
     * before any DROP runs, so no statement changes sqlite_master while it is still being read.
     */
    public static void dropAllTables(Database db) {
        if (db == null) {
            return;
        }
        List<String> tables = new ArrayList<>();
        // Skips SQLite's internal sqlite_ tables and Android's android_metadata table; a null
        // cursor just yields an empty list.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null);
        try {
            while (c != null && c.moveToNext()) {
                tables.add(c.getString(0));
            }
        } finally {
            CloseUtils.closeQuietly(c);
        }
        for (String table : tables) {
            // Each drop has its own try, so a failing table is logged and the rest are still
            // dropped.
            try {
                db.execSQL("DROP TABLE IF EXISTS " + table);
                TableRegistry.onTableDropped(table);
            } catch (RuntimeException e) {
                Logger2.d(TAG, e.getMessage(), e);
            }
        }
    }

    private static List<String> columnsOf(Database db, String table) {
        List<String> names = new ArrayList<>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (c != null && c.moveToNext()) {
                names.add(c.getString(c.getColumnIndex("name")));
            }
        } finally {
            CloseUtils.closeQuietly(c);
        }
        return names;
    }

    /**
     * Renames the table aside, creates it anew from the class, copies the old rows into it (columns
     * the old table lacks get 0 or '') and drops the old copy; on failure the table is dropped and
     * made anew empty on next use.
     */
    public static void copyTable(String tableName, Class entityClass, Database db) {
        if (db == null || tableName == null || entityClass == null) {
            return;
        }
        String tmp = tableName + "_old";
        // Read before the rename, so these are the columns the rows being copied actually have.
        List<String> oldColumns = columnsOf(db, tableName);
        ArrayList<?> keyColumns = TableUtils.getColumnList(entityClass);
        java.util.Collection<?> fieldColumns = TableUtils.getColumnMap(entityClass, null).values();
        boolean failed = false;
        try {
            db.beginTransaction();
            // Clears a leftover _old table from an earlier run, which would otherwise make the
            // rename fail.
            db.execSQL("DROP TABLE IF EXISTS " + tmp);
            db.execSQL(TableUtils.buildRenameTableSql(tableName, tmp));
            StringBuilder create = new StringBuilder("CREATE TABLE ").append(tableName).append(" (");
            List<String> names = new ArrayList<>();
            List<String> primaryNames = new ArrayList<>();
            boolean autoKey = false;
            if (keyColumns != null) {
                for (Object o : keyColumns) {
                    ColumnInfo2 info = (ColumnInfo2) o;
                    // names keeps every column once, so a key column that also appears among the
                    // field columns is not declared twice; its size decides whether a comma goes
                    // before the next name.
                    if (!names.contains(info.getColumnName())) {
                        names.add(info.getColumnName());
                        create.append(names.size() > 1 ? ", " : "").append(info.getColumnName());
                        // An auto-increment key is declared inline; any other key column goes into
                        // a table-level PRIMARY KEY. Example: non-auto keys a and b give ",
                        // PRIMARY KEY (a, b) ON CONFLICT REPLACE", while an auto key id gives "id
                        // INTEGER PRIMARY KEY AUTOINCREMENT" and no table-level clause.
                        if (info.isAutoIncrement()) {
                            autoKey = true;
                            create.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
                        } else {
                            primaryNames.add(info.getColumnName());
                        }
                    }
                }
            }
            for (Object o : fieldColumns) {
                FieldInfo info = (FieldInfo) o;
                if (!names.contains(info.getColumnName())) {
                    names.add(info.getColumnName());
                    create.append(names.size() > 1 ? ", " : "").append(info.getColumnName());
                }
            }
            if (!autoKey && !primaryNames.isEmpty()) {
                create.append(", PRIMARY KEY (").append(TextUtils.join(", ", primaryNames)).append(") ON CONFLICT REPLACE");
            }
            db.execSQL(create.append(")").toString());
            String copy = TableUtils.buildCopyTableSql(tableName, tmp,
                    keyColumns == null ? new ArrayList<>() : keyColumns, fieldColumns, oldColumns, oldColumns);
            // When the builder returns null or an empty string, no rows are copied and the new
            // table stays empty.
            if (copy != null && !copy.isEmpty()) {
                db.execSQL(copy);
            }
            db.execSQL("DROP TABLE IF EXISTS " + tmp);
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            Logger2.e(TAG, "copy table " + tableName + " failed", e);
            failed = true;
        } finally {
            db.endTransaction();
        }
        // Runs after endTransaction; a drop that fails here is only logged.
        if (failed) {
            try {
                db.execSQL("DROP TABLE IF EXISTS " + tableName);
            } catch (RuntimeException e) {
                Logger2.e(TAG, "drop table " + tableName + " failed", e);
            }
        }
        // Reached on success and failure alike.
        TableRegistry.onTableDropped(tableName);
    }
}

/*
 * Base for database lifecycle handlers: subclasses implement the create, upgrade, downgrade and
 * open steps, and can call addColumnSafe during migrations.
 */
package com.tencent.gamehelper.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class StorageDBHandler {
    public abstract void onCreate(SQLiteDatabase db);
    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    public abstract void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion);
    public abstract void onOpen(SQLiteDatabase db);

    /**
     * Probes for the column by selecting it and returns false when that works. If the query
     * throws, for example for an unknown column, the column is added with ALTER TABLE and true is
     * returned. An ALTER failure propagates to the caller.
     */
    protected boolean addColumnSafe(SQLiteDatabase db, String table, String column, String coulumnType ) {
        Cursor cursor = null;
        try {
            cursor = db.query(table, new String[]{column}, null,
                    null, null, null, null, null);
            return false;
        } catch (Exception e) {
            //做数据库的alert动作，如果column已经存在会抛异常
            String alterTable = "alter table " + table + " add " + column + " " + coulumnType;
            db.execSQL(alterTable);
            return true;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

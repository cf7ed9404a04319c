/*
 * Contract for opening a named, versioned database with a migration callback and then handing out
 * a writable Database.
 */
package com.tencent.bible.db;

import android.content.Context;

public interface DatabaseOpenHelper {

    Database getWritableDatabase();

    void open(Context context, String databaseName, int version, EntityManager.DbMigrationCallback callback);
}

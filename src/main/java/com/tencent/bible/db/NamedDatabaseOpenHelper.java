/*
 * Extends the open-helper contract so callers can ask which database name it manages.
 */
package com.tencent.bible.db;

public interface NamedDatabaseOpenHelper extends DatabaseOpenHelper{

    String getDatabaseName();
    
}

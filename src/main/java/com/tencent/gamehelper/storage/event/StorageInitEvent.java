/*
 * Posted by StorageManager once the current user's database is open.
 */
package com.tencent.gamehelper.storage.event;

public class StorageInitEvent {
    public String dbName;
    /** true when the database was opened on demand rather than on a login event. */
    public boolean manual;
}

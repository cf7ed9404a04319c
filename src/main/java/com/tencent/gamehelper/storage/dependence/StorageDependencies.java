/*
 * What StorageManager needs from the app: the current user's database name and version.
 */
package com.tencent.gamehelper.storage.dependence;

public interface StorageDependencies {
    String getDBName();

    String getDBName(String userId);

    int getDBVersion();

    String getUserId();
}
